/*
 * Left drawer shown after login. While resumed it is registered as the session's logout callback;
 * a logout reply dismisses the progress dialog and runs the dialog listener with code 17. On
 * creation it hides the switch-server button and titles the logout entry with the client account
 * name when there is one, or else with the account name.
 */
package hk.com.lanberel.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.istar.trade.R;
import hk.com.lanberel.xml.model.XMLApiResponseMessage;
import hk.com.lanberel.xml.model.logout_log_enq_response;
import app.dispatch.ApiRequest;
import app.dispatch.ApiResponseListener;
import app.dispatch.ClientSession;
import app.auth.ui.DialogClickListener;
import hk.com.lanberel.ui.ExtendedActivity;
import keys.KeyBuilder;
import ui.ClickAction;

public class SecLeftDrawerAfterLoginFragment extends LeftDrawerBeforeLoginFragment implements ApiResponseListener
{
  public SecLeftDrawerAfterLoginFragment()
  {
  }
  
  /**
   * Only a logout reply is acted on; every other message, and null, is ignored.
   */
  @Override
  public void onMessageReceived(ApiRequest apiRequest, XMLApiResponseMessage message, int requestId)
  { if (message != null)
    {
      if (message instanceof logout_log_enq_response)
      {
        ((ExtendedActivity) getActivity()).dismissProgressDialog(true);
        // The listener is invoked directly with a null dialog, so no dialog is shown first.
        new DialogClickListener(getActivity(), 17).onClick(null, 0);
      }
    }
  }
  
  @Override
  public void onRefreshComplete()
  {
  }
  
  @Override
  public void onActivityCreated(Bundle savedInstanceState)
  {
    super.onActivityCreated(savedInstanceState);
    
    RelativeLayout buttonsLayout = (RelativeLayout) getView().findViewById(R.id.buttonsLayout);
 
    // Any exception thrown while finding or labelling the button is caught and printed, so the
    // rest of the setup still runs.
    try
    {
      Button switchServerImageButton = (Button)getView().findViewById(R.id.switchServerImageButton);
      if(ClientSession.INSTANCE.getUserSetting().isSecuritiesMode()){
        switchServerImageButton.setText(getResources().getString(R.string.switch_security_future_at_security));
      }else{
        switchServerImageButton.setText(getResources().getString(R.string.switch_security_future_at_future));
      }
     
     
      if(switchServerImageButton != null){
        switchServerImageButton.setVisibility(View.GONE);
      }
      
    }
    catch (Throwable e){ e.printStackTrace(); }
    
    // buttonsLayout must exist in the layout, or this call throws.
    buttonsLayout.setOnClickListener(new ClickAction( 7 ));
    
    TextView logoutTextView = (TextView)getView().findViewById(R.id.logoutTextView);
    if (logoutTextView != null)
    {
      String description = "";
      
      // The client account name is preferred; the account name is used when it is null or empty.
      if (ClientSession.INSTANCE.getClientAccName() == null || ClientSession.INSTANCE.getClientAccName().equals(""))
        description = ClientSession.INSTANCE.getAccountName();
      else
        description = ClientSession.INSTANCE.getClientAccName();
      
      // A name "ABC" gives the title text followed by " - ABC", while an empty or null name leaves
      // the title alone.
      if (description != null && !description.equals(""))
      {
		description = KeyBuilder.concat(ExtendedApplication.themedContext.getString(R.string.leftdrawer_logout_title_text), " - ", description);
      }
      else
      {
        description = ExtendedApplication.themedContext.getString(R.string.leftdrawer_logout_title_text);
      }
      
      logoutTextView.setText(description);
    }  
    
    if(ExtendedApplication.cnMode){
    }
  }
 
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {  
    return inflater.inflate(R.layout.view_sec_left_drawer_after_login, container, false);
  }
  
  @Override
  public void onPause()
  {
    super.onPause();
    
    // The logout callback is held only between onResume and onPause.
    ClientSession.INSTANCE.setLogoutCallback(null);
    
  }
  
  @Override
  public void onResume()
  {
    super.onResume();
    
    ClientSession.INSTANCE.setLogoutCallback(this);
  }
  

}
