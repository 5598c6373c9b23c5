/*
 * Left drawer shown before login; it differs from its parent only in the layout it inflates.
 */
package hk.com.lanberel.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import hk.com.lanberel.istar.trade.R;

public class SecLeftDrawerBeforeLoginFragment extends LeftDrawerBeforeLoginFragment
{
  
  public SecLeftDrawerBeforeLoginFragment()
  {
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {  
    return inflater.inflate(R.layout.view_sec_left_drawer_before_login, container, false);
  }
  
}
