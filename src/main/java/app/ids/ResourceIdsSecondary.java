package app.ids;

import com.prisario.gallery.R;

/**
 * Same pattern as ResourceIdsPrimary: abstract, never instantiated, and holding only public static
 * ints named RES_ plus their starting value. Its values are a separate group, between 2131558430
 * and 2131558880. None of them overlaps the range of ResourceIdsPrimary.
 */
public abstract class ResourceIdsSecondary {
  /**
   * Not final, so each access reads the field at run time. Accessing any of these fields first
   * initializes the class, and the field then holds its literal unless some code has reassigned
   * it.
   */
  static public int RES_2131558574=2131558574;
  static public int RES_2131558660=2131558660;
  static public int RES_2131558749=2131558749;
  static public int RES_2131558575=2131558575;
  static public int RES_2131558661=2131558661;
  static public int RES_2131558750=2131558750;
  static public int RES_2131558577=2131558577;
  static public int RES_2131558663=2131558663;
  static public int RES_2131558751=2131558751;
  static public int RES_2131558578=2131558578;
  static public int RES_2131558664=2131558664;
  static public int RES_2131558754=2131558754;
  static public int RES_2131558579=2131558579;
  static public int RES_2131558665=2131558665;
  static public int RES_2131558761=2131558761;
  static public int RES_2131558580=2131558580;
  static public int RES_2131558667=2131558667;
  static public int RES_2131558778=2131558778;
  static public int RES_2131558581=2131558581;
  static public int RES_2131558668=2131558668;
  static public int RES_2131558779=2131558779;
  static public int RES_2131558582=2131558582;
  static public int RES_2131558669=2131558669;
  static public int RES_2131558780=2131558780;
  static public int RES_2131558583=2131558583;
  static public int RES_2131558670=2131558670;
  static public int RES_2131558781=2131558781;
  static public int RES_2131558584=2131558584;
  static public int RES_2131558673=2131558673;
  static public int RES_2131558782=2131558782;
  static public int RES_2131558585=2131558585;
  static public int RES_2131558674=2131558674;
  static public int RES_2131558783=2131558783;
  static public int RES_2131558586=2131558586;
  static public int RES_2131558675=2131558675;
  static public int RES_2131558784=2131558784;
  static public int RES_2131558587=2131558587;
  static public int RES_2131558676=2131558676;
  static public int RES_2131558785=2131558785;
  static public int RES_2131558588=2131558588;
  static public int RES_2131558677=2131558677;
  static public int RES_2131558790=2131558790;
  static public int RES_2131558589=2131558589;
  static public int RES_2131558679=2131558679;
  static public int RES_2131558791=2131558791;
  static public int RES_2131558591=2131558591;
  static public int RES_2131558681=2131558681;
  static public int RES_2131558792=2131558792;
  static public int RES_2131558598=2131558598;
  static public int RES_2131558683=2131558683;
  static public int RES_2131558804=2131558804;
  static public int RES_2131558602=2131558602;
  static public int RES_2131558689=2131558689;
  static public int RES_2131558807=2131558807;
  static public int RES_2131558603=2131558603;
  static public int RES_2131558690=2131558690;
  static public int RES_2131558868=2131558868;
  static public int RES_2131558604=2131558604;
  static public int RES_2131558691=2131558691;
  static public int RES_2131558869=2131558869;
  static public int RES_2131558605=2131558605;
  static public int RES_2131558692=2131558692;
  static public int RES_2131558878=2131558878;
  static public int RES_2131558606=2131558606;
  static public int RES_2131558693=2131558693;
  static public int RES_2131558879=2131558879;
  static public int RES_2131558609=2131558609;
  static public int RES_2131558694=2131558694;
  /**
   * Largest value in this class, 2131558880, which is 450 above the smallest, 2131558430. Both
   * stay far below Integer.MAX_VALUE, so ordinary int arithmetic on these ids does not overflow.
   */
  static public int RES_2131558880=2131558880;
  static public int RES_2131558611=2131558611;
  static public int RES_2131558695=2131558695;
  static public int RES_2131558612=2131558612;
  static public int RES_2131558698=2131558698;
  static public int RES_2131558613=2131558613;
  static public int RES_2131558703=2131558703;
  /**
   * Lines here are not sorted by value. Values from 2131558430 upward appear only after larger
   * ones such as 2131558703. Each literal stands alone, so moving lines changes no value.
   */
  static public int RES_2131558430=2131558430;
  static public int RES_2131558614=2131558614;
  static public int RES_2131558704=2131558704;
  static public int RES_2131558435=2131558435;
  static public int RES_2131558615=2131558615;
  static public int RES_2131558706=2131558706;
  static public int RES_2131558436=2131558436;
  static public int RES_2131558618=2131558618;
  static public int RES_2131558707=2131558707;
  static public int RES_2131558437=2131558437;
  static public int RES_2131558619=2131558619;
  static public int RES_2131558708=2131558708;
  static public int RES_2131558440=2131558440;
  static public int RES_2131558620=2131558620;
  static public int RES_2131558709=2131558709;
  static public int RES_2131558441=2131558441;
  static public int RES_2131558621=2131558621;
  static public int RES_2131558711=2131558711;
  static public int RES_2131558448=2131558448;
  static public int RES_2131558622=2131558622;
  static public int RES_2131558714=2131558714;
  static public int RES_2131558449=2131558449;
  static public int RES_2131558623=2131558623;
  static public int RES_2131558715=2131558715;
  static public int RES_2131558452=2131558452;
  static public int RES_2131558625=2131558625;
  static public int RES_2131558716=2131558716;
  static public int RES_2131558453=2131558453;
  static public int RES_2131558626=2131558626;
  static public int RES_2131558719=2131558719;
  static public int RES_2131558466=2131558466;
  static public int RES_2131558627=2131558627;
  static public int RES_2131558721=2131558721;
  static public int RES_2131558467=2131558467;
  static public int RES_2131558628=2131558628;
  static public int RES_2131558722=2131558722;
  static public int RES_2131558468=2131558468;
  static public int RES_2131558631=2131558631;
  static public int RES_2131558723=2131558723;
  static public int RES_2131558471=2131558471;
  static public int RES_2131558632=2131558632;
  static public int RES_2131558724=2131558724;
  static public int RES_2131558472=2131558472;
  static public int RES_2131558633=2131558633;
  static public int RES_2131558725=2131558725;
  static public int RES_2131558519=2131558519;
  static public int RES_2131558634=2131558634;
  static public int RES_2131558726=2131558726;
  static public int RES_2131558529=2131558529;
  static public int RES_2131558637=2131558637;
  static public int RES_2131558727=2131558727;
  static public int RES_2131558534=2131558534;
  static public int RES_2131558638=2131558638;
  static public int RES_2131558728=2131558728;
  static public int RES_2131558566=2131558566;
  static public int RES_2131558639=2131558639;
  static public int RES_2131558729=2131558729;
  static public int RES_2131558567=2131558567;
  static public int RES_2131558640=2131558640;
  static public int RES_2131558730=2131558730;
  static public int RES_2131558568=2131558568;
  static public int RES_2131558650=2131558650;
  static public int RES_2131558731=2131558731;
  static public int RES_2131558569=2131558569;
  static public int RES_2131558651=2131558651;
  static public int RES_2131558732=2131558732;
  static public int RES_2131558570=2131558570;
  static public int RES_2131558656=2131558656;
  static public int RES_2131558733=2131558733;
  static public int RES_2131558571=2131558571;
  static public int RES_2131558657=2131558657;
  static public int RES_2131558735=2131558735;
  static public int RES_2131558572=2131558572;
  static public int RES_2131558658=2131558658;
  static public int RES_2131558738=2131558738;
  static public int RES_2131558573=2131558573;
  static public int RES_2131558659=2131558659;
  static public int RES_2131558739=2131558739;

    public static int collage_filter_panel = R.layout.collage_filter_panel;
    public static int collage_photo_panel = R.layout.collage_photo_panel;
    public static int collage_tool_panel = R.layout.collage_tool_panel;
    public static int colorItemLayout = R.layout.coloritemlayout;
    public static int colorPickerItemLayout = R.layout.colorpickeritemlayout;
    public static int downloadItemLayout = R.layout.downloaditemlayout;
    public static int filter_item = R.layout.filter_item;
    public static int fragment_frame_tabs = R.layout.fragment_frame_tabs;
    public static int fragment_resource_list = R.layout.fragment_resource_list;
    public static int fragment_shop_layout = R.layout.fragment_shop_layout;
    public static int freestyle_layout_item = R.layout.freestyle_layout_item;
    public static int freestyle_layout_panel = R.layout.freestyle_layout_panel;
    public static int freestyle_tab_panel = R.layout.freestyle_tab_panel;
    public static int freestyle_toolbar_panel = R.layout.freestyle_toolbar_panel;
    public static int imageItemLayout = R.layout.imageitemlayout;
    public static int item_collage_image = R.layout.item_collage_image;
    public static int item_color = R.layout.item_color;
    public static int item_color_none = R.layout.item_color_none;
    public static int item_ratio = R.layout.item_ratio;
    public static int item_recycler_frame = R.layout.item_recycler_frame;
    public static int item_selected_photo = R.layout.item_selected_photo;
    public static int item_server_image_current = R.layout.item_server_image_current;
    public static int item_server_image_download = R.layout.item_server_image_download;
    public static int item_server_image_header = R.layout.item_server_image_header;
    public static int item_server_image_line = R.layout.item_server_image_line;
    public static int item_tab_title = R.layout.item_tab_title;
    public static int item_template = R.layout.item_template;
    public static int item_template_amount = R.layout.item_template_amount;
    public static int j1 = R.layout.j1;
    public static int k0 = R.layout.k0;
    public static int layout_collage_adjust = R.layout.layout_collage_adjust;
    public static int layout_collage_background = R.layout.layout_collage_background;
    public static int layout_collage_color = R.layout.layout_collage_color;
    public static int layout_collage_image = R.layout.layout_collage_image;
    public static int layout_collage_shape = R.layout.layout_collage_shape;
    public static int layout_sticker_color = R.layout.layout_sticker_color;
    public static int layoutRatioPage = R.layout.layoutratiopage;
    public static int ratio_panel = R.layout.ratio_panel;
    public static int s0 = R.layout.s0;
    public static int swatchItemLayout = R.layout.swatchitemlayout;
    public static int t0 = R.layout.t0;
    public static int u1 = R.layout.u1;
    public static int V1 = R.layout.v1;
    public static int x1 = R.layout.x1;
    public static int item_filter = R.layout.item_filter;
    public static int item_filter_set = R.layout.item_filter_set;
    public static int item_glitch = R.layout.item_glitch;
    public static int item_recycler_template = R.layout.item_recycler_template;
    public static int item_text_filter = R.layout.item_text_filter;
    public static int layout_filter_page = R.layout.layout_filter_page;
    public static int layout_glitch_menu = R.layout.layout_glitch_menu;
    public static int layout_template_choose_photo = R.layout.layout_template_choose_photo;
    public static int layout_template_filter = R.layout.layout_template_filter;
    public static int layout_tool_menu = R.layout.layout_tool_menu;
}
