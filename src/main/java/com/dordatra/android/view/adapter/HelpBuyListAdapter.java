/*
 * Adapts a help-buy campaign list in which row 0 is a banner, the middle rows are products, and an
 * optional last row says that no more products exist. The banner row holds a translucent
 * SurfaceView. A background thread, started and stopped by the surface callbacks, redraws
 * scrolling barrage texts on it about every 30 ms. resetBarrage and drawFrame are synchronized on
 * the adapter, so the UI thread never rebuilds the barrage while the draw thread is walking it.
 * Product taps check the stored login token and then either start address selection, open product
 * details, or open LoginActivity. Campaign data set through setActivityInfo supplies the banner
 * image, barrage texts, rule text and the help id sent with each product.
 */
package com.dordatra.android.view.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordatra.android.R;
import com.dordatra.android.controller.activity.LoginActivity;
import com.dordatra.android.model.network.ApiClient;
import com.dordatra.android.model.response.HelpActivityInfo;
import com.dordatra.android.model.response.HelpProductBean;
import com.dordatra.android.presenter.helpbuy.AddressPresenter;
import com.dordatra.android.presenter.helpbuy.AddressSelectCallback;
import com.dordatra.android.storage.SharedPrefs;
import com.dordatra.android.utils.CommonUtils;
import com.dordatra.android.view.activity.helpbuy.HBProductInfoActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

/**
 * 帮你买主页的适配器
 */
public class HelpBuyListAdapter extends BaseAdapter implements SurfaceHolder.Callback{
    private final String logTag="HBListAdapter";
    private Context context;
    private List<HelpProductBean> products;
    /**
     * When true, one extra footer row is appended after the products.
     */
    private boolean showFooter=false;
    /**
     * Holder of the banner row most recently bound in getView.
     */
    private BannerViewHolder bannerHolder;
    /**
     * Surface of the inflated banner; drawFrame locks its canvas from the draw thread.
     */
    private SurfaceHolder surfaceHolder;
    /**
     * Texts that the barrage items cycle through in order.
     */
    private List<String> barrageTexts;
    /**
     * Moving lines shown at once, at most three, each at its own fixed y.
     */
    private List<BarrageItem> barrageItems;
    private Paint paint;
    /**
     * Index in barrageTexts of the text that the next reset item takes; it wraps back to 0 after
     * the last text.
     */
    private int nextTextIndex;
    /**
     * Set in surfaceCreated and cleared in surfaceDestroyed; the draw loop runs only while it is
     * true.
     */
    private boolean running;
    /**
     * The thread started for the current surface. An older draw thread stops once this no longer
     * refers to it.
     */
    private volatile Thread drawThread;
    private AddressSelectCallback helpBuyController;
    /**
     * Null until setActivityInfo is called; the banner image, barrage and rule link are not bound
     * while it is null.
     */
    private HelpActivityInfo activityInfo;

    public HelpBuyListAdapter(Context context){
        this.context=context;
        products=new ArrayList<>();
        barrageTexts=new ArrayList<>();
        barrageItems=new ArrayList<>();
        helpBuyController=new AddressPresenter(context);
        paint=new Paint();
        paint.setColor(context.getResources().getColor(R.color.white));
        // Text size is 14 scaled pixels converted to pixels, e.g. a scaledDensity of 3.0 gives 42
        // px.
        paint.setTextSize(14f*context.getResources().getDisplayMetrics().scaledDensity);
    }

    /**
     * 替换商品列表
     */
    public void setProducts(List<HelpProductBean> products){
        // The list is cleared even for null input, so null leaves only the banner and, if enabled,
        // the footer.
        this.products.clear();
        if(products!=null){
            this.products.addAll(products);
        }
        notifyDataSetChanged();
    }

    /**
     * 往列表后添加商品
     */
    public void appendProducts(List<HelpProductBean> newItems){
        // A null list changes nothing and triggers no refresh.
        if(newItems!=null){
            products.addAll(newItems);
            notifyDataSetChanged();
        }
    }

    /**
     * 设置是否显示列表尾部视图（商品已加载完）
     */
    public void setShowFooter(boolean show){
        showFooter=show;
        notifyDataSetChanged();
    }

    public void setActivityInfo(HelpActivityInfo info){
        activityInfo=info;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // One banner row plus the products plus the optional footer; e.g. 4 products with the
        // footer give 6 rows: 0 banner, 1–4 products, 5 footer.
        return showFooter?(products.size()+2):(products.size()+1);
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the three values returned by getItemViewType: 0 banner, 1 product, 2 footer.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        int result;
        if(showFooter){
            // With the footer shown, the last position is checked first; otherwise every position
            // but 0 is a product.
            if(position==getCount()-1){
                result=2;
            }else if(position==0){
                result=0;
            }else{
                result=1;
            }
        }else if(position==0){
            result=0;
        }else{
            result=1;
        }

        return result;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if(getItemViewType(i)==0){
            if(view==null){
                view= LayoutInflater.from(context).inflate(R.layout.item_help_buy_banner,
                        viewGroup,false);
                bannerHolder=new BannerViewHolder();
                bannerHolder.image=(ImageView) view.findViewById(R.id.img_banner);
                bannerHolder.surfaceView=(SurfaceView) view.findViewById(R.id.surface_view);
                bannerHolder.ruleText=(TextView) view.findViewById(R.id.tv_activity_rule);
                // Puts the surface above the window so the barrage draws over the banner image.
                // TRANSLUCENT lets the pixels cleared each frame show the image through.
                bannerHolder.surfaceView.setZOrderOnTop(true);
                surfaceHolder=bannerHolder.surfaceView.getHolder();
                surfaceHolder.setFormat(PixelFormat.TRANSLUCENT);
                view.setTag(bannerHolder);
            }else{
                bannerHolder=(BannerViewHolder) view.getTag();
            }
            // Registered on every banner bind so that surface creation and destruction reach this
            // adapter and start or stop the draw thread.
            surfaceHolder.addCallback(this);
            if(activityInfo!=null){
                ApiClient.loadImageSized(bannerHolder.image.getWidth(),bannerHolder.image.getHeight(),
                        bannerHolder.image,ImageView.ScaleType.FIT_XY,activityInfo.getHelpAcBanner());
                // Rebinding the banner restarts the barrage from the first text, with every line
                // back at the right edge.
                resetBarrage(Arrays.asList(activityInfo.getHelpSuccessList()));
                bannerHolder.ruleText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showRuleDialog();
                    }
                });
            }
        }else if(getItemViewType(i)==1){
            ProductViewHolder holder;
            if(view==null){
                view= LayoutInflater.from(context).inflate(R.layout.item_help_product,null);
                holder=new ProductViewHolder();
                holder.logo=(ImageView)view.findViewById(R.id.img_logo);
                holder.productName=(TextView)view.findViewById(R.id.tv_product_name);
                holder.personCount=(TextView)view.findViewById(R.id.tv_person);
                holder.salesText=(TextView)view.findViewById(R.id.tv_sales);
                holder.priceText=(TextView)view.findViewById(R.id.tv_price);
                holder.buyButton=(TextView)view.findViewById(R.id.tv_buy);
                view.setTag(holder);
            }else{
                holder=(ProductViewHolder)view.getTag();
            }
            // Minus one because position 0 is the banner.
            final HelpProductBean product=products.get(i-1);
            ImageView imgView=holder.logo;
            ApiClient.loadImageWithRadius(imgView.getWidth(),imgView.getHeight(),2,
                    imgView,ImageView.ScaleType.FIT_XY,product.getProductIcon(),
                    R.drawable.placeholder_goods_icon,R.drawable.placeholder_goods_icon);
            holder.productName.setText(product.getProductName());
            holder.personCount.setText(product.getRequireCount()+context.getString(R.string.person));
            holder.salesText.setText(String.format(context.getString(R.string.has_sales),
                    product.getSalesVolume()));
            holder.priceText.setText(CommonUtils.scalePrice(product.getHelpPrice()+""));
            // Any sell state other than 1 shows sold-out, disabled and half transparent. Both
            // branches set enabled and alpha so a recycled row does not keep the previous
            // product's state.
            if(product.getSellState()!=1){
                holder.buyButton.setText(R.string.sold_out);
                holder.buyButton.setEnabled(false);
                holder.buyButton.setAlpha(0.5f);
            }else{
                holder.buyButton.setEnabled(true);
                holder.buyButton.setAlpha(1f);
                // A help price of exactly 0 shows the free label instead of buy-now.
                if(product.getHelpPrice()==0){
                    holder.buyButton.setText(R.string.get_free);
                }else{
                    holder.buyButton.setText(R.string.buy_right_now);
                }
            }

            holder.buyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // TextUtils.isEmpty treats a null or empty token as logged out, which sends
                    // the user to LoginActivity instead.
                    if(!TextUtils.isEmpty(SharedPrefs.getInstance().getLoginToken(context))){
                        // Product and campaign ids are passed to the presenter as strings.
                        helpBuyController.onAddressSelectStart(""+product.getHelpProductId(),
                                ""+activityInfo.getHelpId());
                    }else{
                        context.startActivity(new Intent(context,LoginActivity.class));
                    }
                }
            });

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(!TextUtils.isEmpty(SharedPrefs.getInstance().getLoginToken(context))){
                        Intent intent=new Intent(context,HBProductInfoActivity.class);
                        intent.putExtra("productId",""+product.getHelpProductId());
                        intent.putExtra("helpId",""+activityInfo.getHelpId());
                        context.startActivity(intent);
                    }else{
                        context.startActivity(new Intent(context,LoginActivity.class));
                    }
                }
            });
        }else{
            TextView footView;
            if(view!=null){
                // Only the footer type reaches this branch, so a recycled view here is the
                // TextView built below.
                footView=(TextView)view;
            }else{
                footView=new TextView(context);
                // The footer is a plain 50 dp high TextView with centered text, created once and
                // then reused.
                footView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        CommonUtils.dpToPx(50,context)));
                footView.setGravity(Gravity.CENTER);
                footView.setTextColor(context.getResources().getColor(R.color.color_text_accent_dark));
                footView.setText(R.string.no_more_product);
            }
            view = footView;
        }
        return view;
    }

    /**
     * 商品栏目
     */
    class ProductViewHolder{
        ImageView logo;
        TextView productName;
        TextView personCount;
        TextView salesText;
        TextView priceText;
        TextView buyButton;
    }

    /**
     * 帮你买的横幅和弹幕
     */
    class BannerViewHolder{
        ImageView image;
        SurfaceView surfaceView;
        TextView ruleText;
    }

    /**
     * 显示玩法说明
     */
    private void showRuleDialog(){
        final Dialog dialog=new Dialog(context,R.style.dialog_transparent);
        View view= LayoutInflater.from(context).inflate(R.layout.dialog_help_rule,null);
        dialog.setContentView(view);
        TextView ruleText=(TextView) view.findViewById(R.id.tv_rule);
        ruleText.setText(activityInfo.getHelpAcRule());
        view.findViewById(R.id.btn_know).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
        Window window=dialog.getWindow();
        WindowManager.LayoutParams params=window.getAttributes();
        // Dialog width is four fifths of the screen, e.g. 1080 px wide gives 864 px; it is applied
        // after show().
        params.width=4*context.getResources().getDisplayMetrics().widthPixels/5;
        window.setAttributes(params);
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        running = true;
        // Each new surface gets a new thread, and drawThread identifies it as the current one.
        drawThread = new Thread(drawLoop);
        drawThread.start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        running = false;
        // Clearing both fields makes the loop exit after its current frame.
        drawThread = null;
    }

    Runnable drawLoop=new Runnable() {
        @Override
        public void run() {
            // The identity check ends a thread left from an earlier surface even after a newer
            // surface has set running back to true. An interrupt is ignored and the loop simply
            // checks again.
            while (running && drawThread == Thread.currentThread()) {
                drawFrame();
                try {
                    Thread.sleep(30);
                } catch (InterruptedException e) {
                    // no-op
                }
            }
        }
    };

    /**
     * 重置弹幕
     */
    private synchronized void resetBarrage(List<String> texts){
        // Synchronized with drawFrame so the item list is not cleared while the draw thread
        // iterates it.
        barrageTexts.clear();
        barrageItems.clear();
        nextTextIndex=0;
        // 设置弹幕的y值(弹幕部分高度按160dp计算，最多三条弹幕)
        int barrageHeight=CommonUtils.dpToPx(160,context);
        if(texts!=null){
            barrageTexts.addAll(texts);
        }
        if(texts.size()>0) barrageItems.add(resetBarrageItem(new BarrageItem(barrageHeight/3)));
        if(texts.size()>1) barrageItems.add(resetBarrageItem(new BarrageItem(barrageHeight/2)));
        if(texts.size()>2) barrageItems.add(resetBarrageItem(new BarrageItem(barrageHeight*2/3)));
    }

    /**
     * Places the item's text just past the right screen edge and measures its width with the
     * shared paint. Speed is 5–10 px per frame, since nextInt(6) yields 0–5. With 5 texts, the
     * initial items take texts 0, 1 and 2, and later recycled items take 3, 4, then 0 again.
     */
    private synchronized BarrageItem resetBarrageItem(BarrageItem item){
        item.text=barrageTexts.get(nextTextIndex);
        item.x=context.getResources().getDisplayMetrics().widthPixels;
        item.width=paint.measureText(item.text);
        item.speed=new Random().nextInt(6)+5;
        nextTextIndex++;
        if(nextTextIndex>=barrageTexts.size()) nextTextIndex=0;
        return item;
    }

    /**
     * Clears the whole canvas, then draws each item and moves it left by its speed. An item whose
     * right end, x plus width, has reached 0 or less is recycled at the right edge instead of
     * drawn. lockCanvas returns null while no valid surface exists, so that frame is skipped. The
     * finally block posts every canvas that was locked, and any failure is only logged so the loop
     * keeps running.
     */
    private synchronized void drawFrame(){
        try{
            Canvas canvas=surfaceHolder.lockCanvas();
            if(canvas!=null){
                try{
                    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    for(BarrageItem item:barrageItems){
                        if(item.x+item.width>0){
                            canvas.drawText(item.text,item.x,item.y,paint);
                            item.x-=item.speed;
                        }else{
                            resetBarrageItem(item);
                        }
                    }
                }finally{
                    surfaceHolder.unlockCanvasAndPost(canvas);
                }
            }
        }catch(Exception e){
            Log.e(logTag,"drawFrame failed",e);
        }
    }

    /**
     * x is the left edge and y the text baseline, both in pixels. width is the measured text
     * length, used to tell when the line has fully left the screen.
     */
    class BarrageItem{
        String text;
        float y;
        float speed;
        float x;
        float width;

        public BarrageItem(float y) {this.y=y;}
    }
}
