/*
 * Feeds a home-page list whose rows are, in order, a banner carousel, a paged icon menu, and one
 * row for each listItems entry drawn by HomeNavBuilder from its stencil number. A stencil number
 * of 13 gives a blank filler row. setData replaces all three lists and refreshes both this adapter
 * and the shared banner pager adapter. Banners loop by offering 100000 virtual pages mapped back
 * with position modulo the banner count. autoScroller advances the visible banner every 5 seconds
 * between startAutoScroll and stopAutoScroll. The menu row pages its items five per page, one
 * GridView for each page.
 */
package com.dordatra.android.view.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dordatra.android.R;
import com.dordatra.android.controller.custom.HomeNavBuilder;
import com.dordatra.android.controller.custom.PointView;
import com.dordatra.android.model.entity.HomePageBean;
import com.dordatra.android.model.entity.NavTypeBean;
import com.dordatra.android.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;
import skin.support.content.res.SkinCompatResources;

public class NavHomeAdapter extends BaseAdapter {

    private Context context;
    private List<NavTypeBean> banners = new ArrayList<>();
    private List<NavTypeBean> menuItems = new ArrayList<>();
    private List<NavTypeBean> listItems = new ArrayList<>();

    private BannerPagerAdapter bannerAdapter;
    private HomeNavBuilder elementRenderer;
    private Handler handler;
    /**
     * Holder of the most recently bound banner row, read by autoScroller; it stays null until the
     * banner row is first bound.
     */
    BannerHolder bannerHolder;

    /**
     * Advances the banner pager one page when it has more than one page. Past the last virtual
     * page it jumps back near the middle, then reposts itself whether or not it moved.
     */
    Runnable autoScroller = new Runnable() {
        @Override
        public void run() {
            if (bannerHolder != null && bannerHolder.pager != null&&bannerHolder.pager.getAdapter().getCount()>1) {
                int current=bannerHolder.pager.getCurrentItem();
                current++;
                if(current>=bannerHolder.pager.getAdapter().getCount()){
                    // For example, with 3 banners and 100000 pages, start = 50000 + 50000 % 3 =
                    // 50000 + 2 = 50002.
                    int start=bannerAdapter.getCount()/2+(banners.size() == 0 ? 0 : bannerAdapter.getCount()/2 % banners.size());
                    current=start;
                }
                bannerHolder.pager.setCurrentItem(current);
            }
            // Rescheduling here keeps the loop running until stopAutoScroll removes the callback.
            handler.postDelayed(this, 5000);
        }
    };

    public NavHomeAdapter(Context context) {
        this.context = context;
        bannerAdapter = new BannerPagerAdapter();
        // The no-argument Handler posts to the looper of the thread that builds the adapter.
        handler = new Handler();
        elementRenderer = new HomeNavBuilder(context);
    }

    public void setData(List<NavTypeBean> banners, List<NavTypeBean> menuItems, List<NavTypeBean> listItems) {
        this.banners.clear();
        this.menuItems.clear();
        this.listItems.clear();
        if (banners != null) {
            this.banners.addAll(banners);
        }
        if (menuItems != null) {
            this.menuItems.addAll(menuItems);
        }
        if (listItems != null) {
            this.listItems.addAll(listItems);
        }
        // The banner pager adapter reads banners directly and answers POSITION_NONE, so notifying
        // it rebuilds every banner page with the new data.
        this.bannerAdapter.notifyDataSetChanged();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // One row for a non-empty banner list, one for a non-empty menu list, plus one for each
        // list item. For example, 2 banners, no menu and 4 items give 5 rows.
        int count = 0;
        if (banners != null && banners.size() > 0) count++;
        if (menuItems != null && menuItems.size() > 0) count++;
        return count + listItems.size();
    }

    @Override
    public int getViewTypeCount() {
        // Types are 0 for banners, 10 for the menu and the parsed stencil numbers for the rest, so
        // stencil numbers must stay within 0 to 13 for the list's view recycling.
        return 14;
    }

    @Override
    public int getItemViewType(int position) {
        // offset counts the banner and menu rows ahead of the list items. For example, with both
        // present, position 2 maps to listItems index 0.
        int offset = 0;
        if (banners != null && banners.size() > 0) {
            // offset is still 0 at this point, so the banner row reports type 0.
            if (position == offset) return offset;
            offset++;

            if (menuItems != null && menuItems.size() > 0) {
                if (position == offset) return 10;
                offset++;
            }
        } else if (menuItems != null && menuItems.size() > 0) {
            if (position == offset) {
                return 10;
            }
            offset++;
        }
        // The getCount arithmetic keeps position - offset below listItems.size(), so the item's
        // stencil number decides the type.
        if(listItems.size()>position-offset)
            return Integer.parseInt(listItems.get(position - offset).getStencilNo());
        else
            return 13;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int offset = 0;
        int itemType=getItemViewType(position);
        Log.d("NavHomeAdapter", "position "+position+",itemType "+itemType);
        if (itemType== 0) {
            if (convertView != null) {
                // The reused banner view is stored back into bannerHolder so autoScroller drives
                // the row currently bound.
                bannerHolder = (BannerHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_nav_home_banner, null);
                // The banner is 8/15 of the screen width tall; for example, 1080 px wide gives 576
                // px.
                int height = (int) (context.getResources().getDisplayMetrics().widthPixels * 8f / 15f);
                convertView.setLayoutParams(new AbsListView.LayoutParams(context.getResources().getDisplayMetrics().widthPixels, height));
                bannerHolder = new BannerHolder();
                bannerHolder.pager = (ViewPager) convertView.findViewById(R.id.view_pager);
                bannerHolder.pointView = (PointView) convertView.findViewById(R.id.point_view);
                bannerHolder.pointView.setPointType(2);
                bannerHolder.pager.setAdapter(bannerAdapter);
            }
            if (banners.size() > 1) {
                bannerHolder.pointView.setVisibility(View.VISIBLE);
            } else {
                bannerHolder.pointView.setVisibility(View.GONE);
            }
            // Dots are reset to the first banner on each bind.
            bannerHolder.pointView.updatePoints(0, banners.size());
            // Old listeners are cleared before adding a new one so repeated binds do not stack
            // them.
            bannerHolder.pager.clearOnPageChangeListeners();
            bannerHolder.pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    // While swiping, the dot index is the virtual page modulo the banner count;
                    // for example, page 50002 with 3 banners lights dot 1.
                    bannerHolder.pointView.updatePoints(banners.size() == 0 ? 0 : position % banners.size(), banners.size());
                }

                @Override
                public void onPageSelected(int position) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            convertView.setTag(bannerHolder);
            return convertView;
        } else if (itemType== 10) {
            MiddleHolder holder;
            if (convertView != null) {
                holder=(MiddleHolder)convertView.getTag();
            } else {
                convertView=LayoutInflater.from(context).inflate(R.layout.item_nav_home_middle,null);
                holder=new MiddleHolder();
                holder.pager=(ViewPager)convertView.findViewById(R.id.pager_menu);
                holder.pointView=(PointView)convertView.findViewById(R.id.point_view);

                // Menu pages are 84/375 of the screen width tall; 1080 px gives 241 px after
                // truncation.
                int height=(int)(context.getResources().getDisplayMetrics().widthPixels*84f/375f);
                RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams)holder.pager.getLayoutParams();
                params.height=height;
                holder.pointView.setSelectedColor(R.color.color_text_accent_dark);
                holder.pointView.setNormalColor(R.color.color_accent_gray_light);
                holder.pointView.setRadius(CommonUtils.dpToPx(5,context));
                holder.pointView.setPointType(2);
                holder.pager.setLayoutParams(params);

                // The menu pager adapter is made once for each row view and reads menuItems live
                // on every use.
                MenuPagerAdapter menuAdapter=new MenuPagerAdapter();
                holder.pager.setAdapter(menuAdapter);
                convertView.setTag(holder);
            }

            // Page count is the item count divided by five, rounded up; for example, 12 items give
            // 2 + 1 = 3 pages.
            int pageCount=menuItems.size()/5;
            if(menuItems.size()%5>0) pageCount++;

            if(pageCount>1){
                holder.pointView.setVisibility(View.VISIBLE);
            }else{
                holder.pointView.setVisibility(View.GONE);
            }
            holder.pointView.updatePoints(0,pageCount);
            // Notifying the pager rebuilds its pages, because getItemPosition answers
            // POSITION_NONE.
            holder.pager.getAdapter().notifyDataSetChanged();

            final MiddleHolder holder2=holder;
            holder.pager.clearOnPageChangeListeners();
            holder.pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Each menu page has its own dot, so the selected page index is used directly.
                    holder2.pointView.updatePoints(position,holder2.pager.getAdapter().getCount());
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            return convertView;
        } else if(itemType== 13){
            if(convertView==null){
                convertView=new View(context);
                convertView.setBackgroundColor(SkinCompatResources.getInstance().getColor(R.color.color_bg_primary));
            }
            // The filler takes whatever list height the estimated content leaves, and becomes zero
            // when content overflows.
            int height = calcFooterHeight(parent.getHeight());
            if (height < 0) {
                height = 0;
            }
            convertView.setLayoutParams(new AbsListView.LayoutParams(parent.getWidth(), height));
            return convertView;
        }else{
            // Recomputes the same offset that getItemViewType uses to map a position to a list
            // item.
            if (banners != null && banners.size() > 0) offset++;
            if (menuItems != null && menuItems.size() > 0) offset++;
            if(listItems.size()>position-offset) {
                NavTypeBean navTypeBean = listItems.get(position - offset);
                // HomeNavBuilder receives the recycled view and the item's elements and returns
                // the row to show, tagged with the key "columnID".
                convertView = elementRenderer.getNavView(Integer.parseInt(navTypeBean.getStencilNo()), convertView, navTypeBean.getElementList(), "columnID");
            }
            else{
                convertView=null;
            }
            return convertView;
        }
    }

    /**
     * Runs only when banners exist. Removing pending callbacks first keeps a second call from
     * starting a second loop that would advance twice per cycle.
     */
    public void startAutoScroll(){
        if(banners.size()>0) {
            handler.removeCallbacks(autoScroller);
            handler.post(autoScroller);
        }
    }

    public void stopAutoScroll(){
        handler.removeCallbacks(autoScroller);
    }

    class BannerHolder {
        ViewPager pager;
        PointView pointView;
    }

    class MiddleHolder{
        ViewPager pager;
        PointView pointView;
    }

    class BannerPagerAdapter extends PagerAdapter {
        /**
         * Pages removed by destroyItem are kept here and handed back by instantiateItem, so 100000
         * virtual pages need only a few ImageViews.
         */
        private List<ImageView> recycledViews = new ArrayList<>();

        @Override
        public int getCount() {
            // With none or one banner the real count is used and nothing loops. Two or more
            // banners get 100000 virtual pages.
            return banners.size()<2?banners.size():100000;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = null;
            if (recycledViews.size() > 0) {
                imageView = recycledViews.get(0);
                recycledViews.remove(0);
            } else {
                imageView = new ImageView(context);
                imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            }
            container.addView(imageView);

            // Maps a virtual page to a banner; for example, page 7 with 3 banners shows banner 1.
            int realPosition = banners.size() == 0 ? 0 : position % banners.size();
            // Each banner is drawn from the first element of its element list, cast to
            // HomePageBean.
            HomePageBean homePageBean = (HomePageBean) banners.get(realPosition).getElementList().get(0);
            loadBannerImage(imageView, homePageBean, R.drawable.placeholder_home_top, "bennerID");
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
            recycledViews.add((ImageView) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Answering POSITION_NONE makes every notifyDataSetChanged destroy and recreate all
            // live pages.
            return POSITION_NONE;
        }
    }

    class MenuPagerAdapter extends PagerAdapter {

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public int getCount() {
            int cnt=menuItems.size()/5;
            if(menuItems.size()%5>0) cnt++;
            return cnt;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            GridView view=new GridView(context);
            view.setLayoutParams(new ViewPager.LayoutParams());
            view.setOverScrollMode(View.OVER_SCROLL_NEVER);
            view.setNumColumns(5);

            List<NavTypeBean> list=new ArrayList<>();
            // Slices five items for the page; for example, with 12 items page 1 takes indices 5 to
            // 9 and page 2 takes 10 and 11.
            for(int i=5*position;i<5*position+5&&i<menuItems.size();i++){
                list.add(menuItems.get(i));
            }

            // Each page gets a fresh grid adapter over its own slice.
            MiddleIconAdapter adapter=new MiddleIconAdapter(list);
            view.setAdapter(adapter);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View)object);
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    class MiddleIconAdapter extends BaseAdapter {

        private int itemWidth, itemHeight;
        private List<NavTypeBean> items;

        public MiddleIconAdapter(List<NavTypeBean> items) {
            this.items=items;
            // Cells are a fifth of the screen wide and 84/75 of that tall; for example, 1080 px
            // gives 216 by 241 px.
            itemWidth = context.getResources().getDisplayMetrics().widthPixels / 5;
            itemHeight = (int) (itemWidth * 84f / 75f);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return getNavItem(position);
        }

        public NavTypeBean getNavItem(int position){
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView = null;
            if (convertView != null) {
                imageView = (ImageView) convertView;
            } else {
                imageView = new ImageView(context);
                imageView.setLayoutParams(new AbsListView.LayoutParams(itemWidth, itemHeight));
            }

            // As with banners, only the first element of each menu item is shown.
            HomePageBean homePageBean = (HomePageBean) items.get(position).getElementList().get(0);
            elementRenderer.showImageSized(imageView, homePageBean, R.drawable.placeholder_consume_icon, "iconID", null);

            Log.d("MiddleAdapter", "init data "+homePageBean.getIcon());

            return imageView;
        }
    }

    private void loadBannerImage(ImageView imageView, HomePageBean homePageBean, int placeholderResId, String buttonId) {

        elementRenderer.showImage(imageView,homePageBean,placeholderResId,buttonId,null);
    }

    /**
     * Estimates the height of all content rows and returns the list height minus that estimate,
     * which may be negative. Banner space is 300/750 of the screen width; for example, 1080 px
     * gives 432 px. Each list item's height comes from computeItemHeight for its stencil number.
     */
    private int calcFooterHeight(int adapterViewHeight) {

        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        int totalHeight = 300 * screenWidth / 750,
                menuRows = menuItems.size() / 4, menuHeight;
        if (menuItems.size() % 4 > 0) menuRows++;
        // Menu rows are counted at four items each, and each row is (width/4)*31/47 tall plus 10
        // dp gaps around rows. For example, width 1080 with 6 items gives 2 rows of 178 px and 3
        // gaps.
        menuHeight = (int) (screenWidth / 4 * 31f / 47f) * menuRows + CommonUtils.dpToPx(10, context) * (menuRows + 1);
        totalHeight += menuHeight;

        for (int i = 0; i < listItems.size(); i++) {
            NavTypeBean navTypeBean = listItems.get(i);
            if (navTypeBean != null) {
                int elementHeight = elementRenderer.computeItemHeight(Integer.parseInt(navTypeBean.getStencilNo()));
                totalHeight += elementHeight;
            }
        }
        adapterViewHeight -= totalHeight;
        return adapterViewHeight;
    }
}
