package hk.com.lanberel.ui.cn.activity;

import hk.com.lanberel.ui.activity.AYNewsDetailActivity;

/**
 * CN news story. Same page as AYNewsDetailActivity; DEFAULT_INDEX is the story a list opens when
 * none is chosen.
 */
public class CNNewsDetailActivity extends AYNewsDetailActivity {

    public static final int DEFAULT_INDEX = 0;
}
