/*
 * A number pad layout whose ten digit buttons and delete image report presses to a single
 * OnKeyClickListener. The child views come from the layout, and bindKeys wires them once they
 * exist.
 */
package com.dordatra.android.controller.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dordatra.android.R;

public class NumberKeyBordView extends LinearLayout implements View.OnClickListener {
  /**
   * Reported in place of a digit when the delete image is tapped.
   */
  public static final String DELETE_KEY = "delete";

  private Button key1Button, key2Button, key3Button;
  private Button key4Button, key5Button, key6Button;
  private Button key7Button, key8Button, key9Button;
  private Button key0Button;
  private ImageView deleteImage;

  private OnKeyClickListener keyClickListener;

  /**
   * Only the attribute constructor exists, so the view is built from XML.
   */
  public NumberKeyBordView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public interface OnKeyClickListener {
    void onKeyClick(View view, String key);
  }

  public void setOnKeyClickListener(OnKeyClickListener listener) {
    keyClickListener = listener;
  }

  /**
   * Call this after the children have been inflated. Until then no key reports anything, and a
   * missing id makes the matching setOnClickListener call fail.
   */
  public void bindKeys() {
    key1Button = (Button) findViewById(R.id.btn_key_1);
    key2Button = (Button) findViewById(R.id.btn_key_2);
    key3Button = (Button) findViewById(R.id.btn_key_3);
    key4Button = (Button) findViewById(R.id.btn_key_4);
    key5Button = (Button) findViewById(R.id.btn_key_5);
    key6Button = (Button) findViewById(R.id.btn_key_6);
    key7Button = (Button) findViewById(R.id.btn_key_7);
    key8Button = (Button) findViewById(R.id.btn_key_8);
    key9Button = (Button) findViewById(R.id.btn_key_9);
    key0Button = (Button) findViewById(R.id.btn_key_0);
    deleteImage = (ImageView) findViewById(R.id.img_delete);

    key1Button.setOnClickListener(this);
    key2Button.setOnClickListener(this);
    key3Button.setOnClickListener(this);
    key4Button.setOnClickListener(this);
    key5Button.setOnClickListener(this);
    key6Button.setOnClickListener(this);
    key7Button.setOnClickListener(this);
    key8Button.setOnClickListener(this);
    key9Button.setOnClickListener(this);
    key0Button.setOnClickListener(this);
    deleteImage.setOnClickListener(this);
  }

  @Override
  public void onClick(View view) {
    // The delete image reports DELETE_KEY. Any other view is cast to Button, and its label is sent
    // as the key, so tapping the button labelled 7 sends "7". Taps are dropped when no listener is
    // set.
    if (view.getId() == R.id.img_delete) {
      if (keyClickListener != null) {
        keyClickListener.onKeyClick(view, DELETE_KEY);
      }
    } else {
      if (keyClickListener != null) {
        keyClickListener.onKeyClick(view, ((Button) view).getText().toString());
      }
    }
  }
}
