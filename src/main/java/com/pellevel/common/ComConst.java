/*
 * Holds lookup tables that turn names into Android resource IDs: style names map to layout IDs and
 * image names map to drawable IDs. Both maps are filled once, in the static initializer, when the
 * class first loads, and are then read through the public static fields. The class also supplies
 * the list of recognised tag names, a cart service address, and a string hash helper.
 */
package com.pellevel.common;

import java.util.HashMap;

public class ComConst {
    /**
     * Maps a style name to a layout resource ID. The reference is final, but the map is a mutable
     * HashMap, so any class can still add or replace entries. A get on an unknown name returns
     * null, and unboxing that null into an int throws NullPointerException.
     */
    public static final HashMap<String,Integer> classID;
    /**
     * Maps an image name to a drawable resource ID. Keys are matched exactly, so some must include
     * the ".png" suffix and some must not; several keys share one drawable.
     */
    public static final HashMap<String,Integer> imageID;
    /**
     * Cart service address; it already holds a query string, so callers append "&name=value".
     */
    public static String SERVER_ADDRESS = "http://app-server.example/pafgml/server/s.p?service=cart";
    /**
     * Returns a new array on each call, so a caller that reorders or overwrites entries does not
     * affect other callers. It holds 53 entries, and "tab" and "tabitem" each occur twice, so the
     * length is two more than the number of distinct names. A search from the start stops at the
     * earlier position of each.
     */
    public static final String[] getTagNames()
    {
        return new String[]{
            "title"
            ,"item"
            ,"vbox"
            ,"hbox"
            ,"grid"
            ,"image"
            ,"input"
            ,"text"
            ,"button"
            ,"dropdown"
            ,"ticker"
            ,"submit"
            ,"gbox"
            ,"tab"
            ,"rateit"
            ,"seatmap"
            ,"form"
            ,"table"
            ,"rowitem"
            ,"row"
            ,"header"
            ,"alertlay"
            ,"vtab"
            ,"vtabitem"
            ,"confirm"
            ,"page"
            ,"tabitem"
            ,"request"
            ,"checkbox"
            ,"list"
            ,"info"
            ,"img"
            ,"content"
            ,"map"
            ,"web"
            ,"data"
            ,"script"
            ,"alert"
            ,"line"
            ,"hspacer"
            ,"vspacer"
            ,"radiobox"
            ,"listheader"
            ,"listfooter"
            ,"cell"
            ,"footer"
            ,"tab"
            ,"tabitem"
            ,"radiogroup"
            ,"richtext"
            ,"menu"
            ,"layer"
            ,"gallery"
        };
    }
    
    static {
        // Both fields are blank finals, so this block must assign each exactly once before the
        // class finishes initializing, and before any put.
        classID = new HashMap<String, Integer>();
        imageID = new HashMap<String, Integer>();
        // Each style key maps to the layout resource of the same name in R.layout. The integer
        // values are IDs assigned by the resource build.
        classID.put("see_map_style", R.layout.see_map_style);
        classID.put("forecast_style", R.layout.forecast_style);
        classID.put("go_to_buy_style", R.layout.go_to_buy_style);
        classID.put("tab_background_style", R.layout.tab_background_style);
        classID.put("cancel_big", R.layout.cancel_big);
        classID.put("confirm_big", R.layout.confirm_big);
        classID.put("confirm_dbig", R.layout.confirm_dbig);
        classID.put("choose_cinema_style", R.layout.choose_cinema_style);
        classID.put("account_style", R.layout.account_style);
        classID.put("coupon_style", R.layout.coupon_style);
        classID.put("yp_youhui", R.layout.yp_youhui);
        classID.put("oval_small", R.layout.oval_small);
        classID.put("oval_small_false", R.layout.oval_small_false);
        classID.put("ticker_hbox", R.layout.ticker_hbox);
        classID.put("dropdown_bg", R.layout.dropdown_bg);
        classID.put("layer_hbox_bg", R.layout.layer_hbox_bg);
        classID.put("layer_up_hbox", R.layout.layer_up_hbox);
        classID.put("layer_up_hbox1", R.layout.layer_up_hbox1);
        classID.put("text_day", R.layout.text_day);
        classID.put("text_first_bold", R.layout.text_first_bold);
        classID.put("yy_boxplr1", R.layout.yy_boxplr1);
        classID.put("confirm_small", R.layout.confirm_small);
        classID.put("confirm_dmid", R.layout.confirm_dmid);
        classID.put("dropdown_bg_text", R.layout.dropdown_bg_text);
        classID.put("dropdown_bg_hbox", R.layout.dropdown_bg_hbox);
        classID.put("lottery_info", R.layout.lottery_info);
        classID.put("text_normal", R.layout.text_normal);
        classID.put("text_bold", R.layout.text_bold);
        classID.put("first_arc", R.layout.first_arc);
        classID.put("middle_arc", R.layout.middle_arc);
        classID.put("last_arc", R.layout.last_arc);
        classID.put("marquee", R.layout.marquee);
        classID.put("outlets_query_style", R.layout.outlets_query_style);
        classID.put("huan_method_style", R.layout.huan_method_style);
        classID.put("card_style", R.layout.card_style);
        classID.put("message_query_style", R.layout.message_query_style);
        classID.put("arc_color_button", R.layout.arc_color_button);
        classID.put("search_circle_style", R.layout.search_circle_style);
        classID.put("lottery_info_style", R.layout.lottery_info_style);
        classID.put("phone_style", R.layout.phone_style);
        classID.put("all_button_style", R.layout.all_button_style);
        classID.put("all_big_style", R.layout.all_big_style);
        classID.put("my_position_style", R.layout.my_position_style);
        classID.put("category_midl", R.layout.category_midl);
        classID.put("category_midr", R.layout.category_midr);
        classID.put("address_style", R.layout.address_style);
        classID.put("vbox_style", R.layout.vbox_style);
        classID.put("mid_arrow_style", R.layout.mid_arrow_style);
        classID.put("last_arrow_style", R.layout.last_arrow_style);
        classID.put("collect_circle_button1", R.layout.collect_circle_button1);
        classID.put("special_up", R.layout.special_up);
        classID.put("special_down", R.layout.special_down);
        classID.put("listfooter_button", R.layout.listfooter_button);
        classID.put("lottery_special", R.layout.lottery_special);
        classID.put("arc_small", R.layout.arc_small);
        classID.put("order_arc_small", R.layout.order_arc_small);
        classID.put("delete_button", R.layout.delete_button);
        classID.put("first_arrow_style", R.layout.first_arrow_style);
        classID.put("collection1_layer_button", R.layout.collection1_layer_button);
        classID.put("collection_layer_button", R.layout.collection_layer_button);
        classID.put("forward_layer_button", R.layout.forward_layer_button);
        // A put on a key that is already present replaces its value and leaves the size unchanged.
        // These repeated confirm_small and confirm_dmid lines therefore keep a single entry each,
        // with the same ID.
        classID.put("confirm_small", R.layout.confirm_small);
        classID.put("confirm_dmid", R.layout.confirm_dmid);
        classID.put("dropdown_small_bg", R.layout.dropdown_small_bg);
        classID.put("buy_now_button", R.layout.buy_now_button);
        classID.put("phone_num", R.layout.phone_num);
        classID.put("phone_point_value", R.layout.phone_point_value);
        classID.put("phone_point_value1", R.layout.phone_point_value1);
        classID.put("phone_point_value2", R.layout.phone_point_value2);
        classID.put("lottery_arrow_style", R.layout.lottery_arrow_style);
        classID.put("text_big", R.layout.text_big);
        classID.put("text_movie", R.layout.text_movie);
        classID.put("phone_hbox_point", R.layout.phone_hbox_point);
        classID.put("movie_disable", R.layout.movie_disable);
        classID.put("yy_boxplr10", R.layout.yy_boxplr10);
        classID.put("movie_price", R.layout.movie_price);
        classID.put("arc_middle", R.layout.arc_middle);
        classID.put("user_fpass_vbox", R.layout.user_fpass_vbox);
        classID.put("tab_big", R.layout.tab_big);
        classID.put("sort_layer_button", R.layout.sort_layer_button);
        classID.put("collect_circle_button", R.layout.collect_circle_button);
        classID.put("layer_hbox", R.layout.layer_hbox);
        classID.put("wd_detail_title", R.layout.wd_detail_title);
        classID.put("card_image", R.layout.card_image);
        classID.put("card_info_title", R.layout.card_info_title);
        classID.put("phone_card_style", R.layout.phone_card_style);
        classID.put("shop_card", R.layout.shop_card);
        classID.put("shop_food", R.layout.shop_food);
        classID.put("shop_commend", R.layout.shop_commend);
        classID.put("shanghu_text_title", R.layout.shanghu_text_title);
        classID.put("text_second_normal", R.layout.text_second_normal);
        classID.put("text_third_color", R.layout.text_third_color);
        classID.put("text_market_price", R.layout.text_market_price);
        classID.put("text_title", R.layout.text_title);
        classID.put("movie_tab_background_style", R.layout.movie_tab_background_style);
        // The second put of the same key with the same ID has no further effect on the map.
        classID.put("movie_tab_background_style", R.layout.movie_tab_background_style);
        classID.put("shop_top_image_style", R.layout.shop_top_image_style);
        classID.put("sign_vbox", R.layout.sign_vbox);
        classID.put("hk_text_first_bold", R.layout.hk_text_first_bold);
        classID.put("hk_info_style", R.layout.hk_info_style);
        classID.put("point_text_first_bold", R.layout.point_text_first_bold);
        classID.put("weight_hbox", R.layout.weight_hbox);
        classID.put("oval_small_false_orderlist", R.layout.oval_small_false_orderlist);
        classID.put("shop_last_arrow_style", R.layout.shop_last_arrow_style);
        classID.put("forward_botton", R.layout.forward_botton);
        classID.put("nocontent_vbox", R.layout.nocontent_vbox);
        classID.put("dropdown_big_bg", R.layout.dropdown_big_bg);
        classID.put("new_pre_desc", R.layout.new_pre_desc);
        classID.put("new_pre_title", R.layout.new_pre_title);
        classID.put("branch_style", R.layout.branch_style);
        classID.put("checktrue", R.layout.checktrue);
        classID.put("checkfalse", R.layout.checkfalse);
        classID.put("xieyibutton", R.layout.xieyibutton);
        classID.put("credit_card_query_style", R.layout.credit_card_query_style);
        classID.put("friendly_link_style", R.layout.friendly_link_style);
        // imageID keys mix plain names with names that carry a ".png" suffix. "jifen.png" must be
        // looked up with the suffix, while "fshanghu" must be looked up without one.
        imageID.put("jifen.png", R.drawable.jifen);
        imageID.put("fshanghu", R.drawable.fshanghu);
        imageID.put("fyouhui", R.drawable.fyouhui);
        imageID.put("my_score_button", R.drawable.my_score_button);
        imageID.put("search_bg", R.drawable.search_bg);
        // Two names can resolve to one drawable: search_small_bg returns the same ID as search_bg.
        imageID.put("search_small_bg", R.drawable.search_bg);
        imageID.put("fu_cai_3d.png", R.drawable.fu_cai_3d);
        imageID.put("pai_lie_3.png", R.drawable.pai_lie_3);
        imageID.put("pai_lie_5.png", R.drawable.pai_lie_5);
        imageID.put("shi_shi_cai.png", R.drawable.shi_shi_cai);
        imageID.put("zu_qiu_cai_piao.png", R.drawable.zu_qiu_cai_piao);
        imageID.put("shuang_se_qiu.png", R.drawable.shuang_se_qiu);
        imageID.put("da_le_tou.png", R.drawable.da_le_tou);
        imageID.put("del.png", R.drawable.del);
        imageID.put("shoppingcloseicon", R.drawable.shoppingcloseicon);
        imageID.put("shoppingopenicon", R.drawable.shoppingopenicon);
        imageID.put("basketcloseicon", R.drawable.basketcloseicon);
        imageID.put("basketopenicon", R.drawable.basketopenicon);
        imageID.put("category_button", R.drawable.category_button);
        imageID.put("guide_button", R.drawable.guide_button);
        // activity_button likewise returns the guide_button drawable ID.
        imageID.put("activity_button", R.drawable.guide_button);
        imageID.put("raking_button", R.drawable.raking_button);
        imageID.put("tuan_button", R.drawable.tuan_button);
        imageID.put("home_style", R.drawable.home_style);
        imageID.put("la_ka_la_style", R.drawable.la_ka_la_style);
        imageID.put("cdr_style", R.drawable.cdr_style);
        imageID.put("map_model_style", R.drawable.map_model_style);
        imageID.put("gui_m_tong_style", R.drawable.gui_m_tong_style);
        imageID.put("introduce_style", R.drawable.introduce_style);
        imageID.put("apply_style", R.drawable.apply_style);
        imageID.put("preferential_button", R.drawable.preferential_button);
    }
    
    /**
     * Computes the same base-31 polynomial hash as String.hashCode. For each character, h becomes
     * 31*h plus the character code, and int arithmetic wraps silently on overflow. For "ab", h is
     * 97 after the first step, then 31*97 + 98 = 3105. An empty string gives 0, and a null
     * argument throws NullPointerException at s.length().
     */
    public static int hashCode(String s){
    	int len = s.length();
    	int h = 0;
    	int off = 0;
    	char[] val = s.toCharArray();
    	for (int i = 0; i < len; i++) {
    	// off advances in step with i, so the characters are read in order from index 0.
    	h = 31*h + val[off++];
    	}
    	while(h > Integer.MAX_VALUE)
    	{
    	h += 0;
    	}
    	// The result can be negative once the running sum has wrapped, just as with
    	// String.hashCode.
    	return h;
    	}
}
