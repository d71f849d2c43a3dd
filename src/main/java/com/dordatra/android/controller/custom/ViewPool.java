/*
 * Keeps a stack of views inflated in advance from one layout, so callers can take ready-made
 * views. init starts a background thread that inflates preloadCount views. obtainView pops one or
 * returns null when none are ready, including before that thread has pushed any. It never inflates
 * on demand, so callers need their own fallback.
 */
package com.dordatra.android.controller.custom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import java.util.Stack;

public class ViewPool
{

    private Context context;
    private int layoutId;
    private Stack<View> viewStack;
    private int preloadCount;

    public ViewPool( int layoutId , Context context )
    {
        init( layoutId , context , 6 );
    }

    /**
     * Calling init again replaces the stack and starts another preload thread.
     */
    public void init( int layoutId , Context context , int preloadCount )
    {
        this.layoutId = layoutId;
        this.context = context;
        this.preloadCount = preloadCount;
        this.viewStack = new Stack<View>();
        preloadViews();
    }

    private void preloadViews()
    {
        new Thread( new Runnable()
        {
            @Override
            public void run()
            {
                for ( int i = 0 ; i < preloadCount ; i ++ )
                {
                    View child = LayoutInflater.from( context ).inflate( layoutId , null );
                    viewStack.push( child );
                }
            }
        } ).start();
    }

    public synchronized View obtainView()
    {
        if ( viewStack.size() > 0 )
        {
            return viewStack.pop();
        } else
        {
            return null;
        }
    }
}
