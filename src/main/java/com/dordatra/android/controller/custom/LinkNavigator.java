/*
 * Turns link descriptions into activity launches. openLink takes string link codes and opens a
 * product page, a web page, nothing, or any activity named by class in a pipe-separated string.
 * openLinkByType chooses between the web route and a code-driven route. openHomeLink handles home
 * page items by numeric link type, a numbering separate from openLink's, and starts activities
 * directly; every launch uses the context given at construction.
 */
package com.dordatra.android.controller.custom;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dordatra.android.controller.activity.HtmlActivity;
import com.dordatra.android.model.entity.HomePageBean;
import com.dordatra.android.utils.Logger;
import com.dordatra.android.view.activity.GoodsInfoActivity;
import com.dordatra.android.view.activity.SecKillActivity;
import com.dordatra.android.view.activity.ShopHomeActivity;
import com.dordatra.android.view.activity.helpbuy.HBListActivity;
import com.dordatra.android.view.activity.shop.ShopListActivity;

/**
 * 链接跳转辅助
 *
 */

public class LinkNavigator {


    /**
     * Extra names for the third to fifth pipe-separated fields in openLink's class-name route;
     * receiving activities read them by these keys.
     */
    public static final String PARAM1_KEY = "param1";
    public static final String PARAM2_KEY = "param2";
    public static final String PARAM3_KEY = "param3";

    private Context context;

    public LinkNavigator(Context context) {
        this.context = context;
    }

    // newTask参数表示是否新开一个任务栈
    public void openLink(String linkType, String linkData, boolean newTask) {
        Class clazz;
        Intent intent = null;
        // Codes 1 and 2 both open the product page with the id, differing only in the "type" extra
        // ("2" versus "0").
        if ("1".equals(linkType)) {
            intent = new Intent(context, GoodsInfoActivity.class);
            intent.putExtra("type", "2");
            intent.putExtra("id", linkData);
        } else if ("2".equals(linkType)) {
            intent = new Intent(context, GoodsInfoActivity.class);
            intent.putExtra("type", "0");
            intent.putExtra("id", linkData);
        } else if ("3".equals(linkType) || "5".equals(linkType) || "6".equals(linkType)) {
            // 这些类型不跳转
        } else if ("7".equals(linkType)) { // H5跳转
            // An empty URL starts nothing.
            if(!TextUtils.isEmpty(linkData)){
                intent = new Intent(context, HtmlActivity.class);
                intent.putExtra("url", linkData);
            }
        } else { // 跳转到App内部其他页面：类名|tab|key1|key2|key3
             try {
                 // The pipe is escaped because split takes a regex. Example:
                 // "com.example.FooActivity|2|abc" loads FooActivity with tab "2" and param1
                 // "abc"; fields past the fifth are ignored. A class that can't be loaded is
                 // logged and nothing is started.
                 String[] params = linkData.split("\\|");
                 if (params.length > 0) {
                     clazz = context.getClassLoader().loadClass(params[0]);
                     intent = new Intent(context, clazz);
                     if (params.length > 1) {
                         intent.putExtra("tab", params[1]);
                     }
                     if (params.length > 2) {
                         intent.putExtra(PARAM1_KEY, params[2]);
                     }
                     if(params.length > 3) {
                         intent.putExtra(PARAM2_KEY, params[3]);
                     }
                     if(params.length > 4) {
                         intent.putExtra(PARAM3_KEY, params[4]);
                     }
                 }
            } catch (ClassNotFoundException e) {
                Logger.error(e.getMessage());
            }
        }
        if(intent != null) {
            // FLAG_ACTIVITY_NEW_TASK is needed when the context is not an Activity.
            if (newTask) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    public void openLinkByType(String linkType, String linkId, String helpType, String originalData) {
        // linkType "1" treats linkId as a web URL; any other value uses helpType as openLink's
        // code with originalData as its data.
        if("1".equals(linkType)){
            openLink("7",linkId,false);
        }else{
            openLink(helpType,originalData,false);
        }
    }

    public void openHomeLink(HomePageBean bean) {
        // Cases 2 and 3 pass getDetailId unconverted while the others append "" to send a string,
        // so receivers must read the matching extra type. None of these launches set
        // FLAG_ACTIVITY_NEW_TASK.
        switch (bean.getLinkType()) {
            case 5:
                Intent webIntent = new Intent(context, HtmlActivity.class);
                webIntent.putExtra("url", bean.getH5Url());
                context.startActivity(webIntent);
                break;
            case 1:
                Intent intent = new Intent(context, GoodsInfoActivity.class);
                intent.putExtra("id", bean.getDetailId()+"");
                context.startActivity(intent);
                break;
            case 2:
                Intent intent3 = new Intent(context, ShopHomeActivity.class);
                intent3.putExtra("id", bean.getDetailId());
                context.startActivity(intent3);
                break;
            case 7:
                Intent intent2 = new Intent(context, ShopListActivity.class);
                intent2.putExtra("groupId", bean.getDetailId() + "");
                context.startActivity(intent2);
                break;
            case 4:
                // Cases 4 and 3 both open SecKillActivity but under different id keys, categoryId
                // and shopGroupId.
                Intent intent1 = new Intent(context, SecKillActivity.class);
                intent1.putExtra("categoryId", bean.getDetailId() + "");
                intent1.putExtra("category", bean.getDetailName());
                context.startActivity(intent1);
                break;
            case 8:
                // 跳转到代购列表页
                Intent intent4 = new Intent(context, HBListActivity.class);
                intent4.putExtra("helpId", bean.getDetailId() + "");
                context.startActivity(intent4);

                break;
            case 3:
                Intent secIntent = new Intent(context, SecKillActivity.class);
                secIntent.putExtra("shopGroupId", bean.getDetailId());
                secIntent.putExtra("category", bean.getDetailName());
                context.startActivity(secIntent);
                break;
            case 6:
                if(!TextUtils.isEmpty(bean.getOriginalPage())){
                    // Empty codes send the original page string to openLink's class-name route,
                    // e.g. "Class|tab|p1".
                    openLinkByType("","","",bean.getOriginalPage());
                }
                break;
            default:
                break;
        }
    }
}
