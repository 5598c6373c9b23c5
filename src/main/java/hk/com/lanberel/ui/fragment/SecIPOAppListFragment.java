/*
 * Shows two lists on one screen: IPOs open for application and the client's own applications. On
 * each resume it registers itself as the session callback and UI context, then requests both the
 * IPO master list and the client's applications. Replies arrive in onMessageReceived, which tells
 * them apart by message type, pushes each list into its adapter and updates the footer's
 * last-updated time. Tapping an IPO row opens the application activity with that IPO and the whole
 * master reply, while the cancel action on an applied row only asks for confirmation. The root
 * view is kept and reused when the view is created again, so onCreateView and onActivityCreated
 * both cope with a view that was attached before.
 */
package hk.com.lanberel.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.istar.trade.R;
import hk.com.lanberel.manager.UiHelper;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.ui.activity.IPOAppActivity;
import hk.com.lanberel.xml.model.XMLApiResponseMessage;
import hk.com.lanberel.xml.model.client_ipo_enq_response;
import hk.com.lanberel.xml.model.client_ipo_enq_response_application;
import hk.com.lanberel.xml.model.ipo_master_enq_response;
import hk.com.lanberel.xml.model.ipo_master_enq_response_ipo;
import hk.com.lanberel.xml.model.response;
import app.auth.ui.DialogClickListener;
import app.fragment.BaseFragment;
import app.dispatch.ApiHelper;
import app.dispatch.ApiRequest;
import app.dispatch.ApiResponseListener;
import app.dispatch.ClientSession;
import drawer.AppliedIpoAdapter;
import drawer.IpoListAdapter;
import keys.KeyBuilder;
import core.AppContext;

public class SecIPOAppListFragment extends BaseFragment implements ApiResponseListener
{   
  /**
   * Latest master reply, kept so that a row tap can hand the whole response to the application
   * screen.
   */
  public ipo_master_enq_response masterResponse = null;
  /**
   * List taken from masterResponse; it stays null until the first master reply.
   */
  public ArrayList ipoList = null;
  /**
   * The adapters outlive view recreation because onActivityCreated reuses an existing instance
   * instead of building a new one.
   */
  public IpoListAdapter ipoAdapter = null;
  public ListView currIpoListView = null;
  
  public AppliedIpoAdapter appliedAdapter = null;
  public ListView appliedListView = null;
  
  /**
   * Inflated only once; later onCreateView calls detach and return this same view.
   */
  public View rootView;
  
  /**
   * Both adapters report their row events here. Events other than 4 and 10 are ignored, and true
   * is returned in every case.
   */
  @Override
  public boolean onRowAction(int eventType, int position, Object dataObject)
  { 
    // 4: a row was clicked, 10: the cancel button of an applied IPO was clicked
    if (4 == eventType)
    {
      // The flags ask the new activity's action bar for a back button and a right button, with no
      // title.
      Intent intent = new Intent(getActivity(), IPOAppActivity.class);
      
      intent.putExtra( ActionBarFragment.KEY_SHOW_BACK, true );
      intent.putExtra( ActionBarFragment.KEY_SHOW_RIGHT, true );
      intent.putExtra( ActionBarFragment.KEY_SHOW_TITLE, false );
      intent.putExtra( IPOAppActivity.DISCLAIMER_EXTRA_KEY, ClientSession.INSTANCE.getUserSetting().getMobileIPODisclaimerURL() );
      // The row object is cast to an IPO entry, so event 4 must only come from the IPO list
      // adapter.
      intent.putExtra( SecIPOApplicationFragment.APP_EXTRA_KEY, (ipo_master_enq_response_ipo) dataObject );
      // The whole master reply goes along because the application screen reads its quantity and
      // amount tables from it.
      intent.putExtra( SecIPOApplicationFragment.IPO_EXTRA_KEY, masterResponse );
      
      getActivity().startActivity(intent);
    }
    else if (10 == eventType)
    {
      // Event 10 carries an applied-application object, so it must only come from the applied list
      // adapter.
      final client_ipo_enq_response_application application = (client_ipo_enq_response_application) dataObject;
      // The product code and name are joined with a space, so code "1234" and name "ABC" are
      // formatted into the alert text as "1234 ABC".
      String message = String.format( ExtendedApplication.appContext.getString( R.string.alert_cancel_ipo ), KeyBuilder.concat( application.product_code, " ", application.name ) );
      // Nothing is sent here; the application and the code 13 are handed to the confirm dialog's
      // listener.
      UiHelper.showConfirmDialog( getActivity(), message, new DialogClickListener(application, 13) );
    }
    return true;
  }
  
  /**
   * Dispatches on the reply's runtime type, and a null message matches no branch. A reply that
   * comes in before onActivityCreated built the adapters only updates the fields.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void onMessageReceived(ApiRequest apiRequest, XMLApiResponseMessage message, int requestId)
  {
    if (null != message && message instanceof ipo_master_enq_response) { 
      masterResponse = (ipo_master_enq_response) message;       
      ipoList = masterResponse.getEIPO();      
      
      if ( null != ipoList ) {        
        ipoList.size();
      }
      
      // The list is pushed into the adapter only when the list view, the adapter and the data all
      // exist.
      if ( null != currIpoListView && null != ipoAdapter && null != ipoList ) { 
        ipoAdapter.setDataObject(ipoList);
        ipoAdapter.notifyDataSetChanged();
      }
      
      // The footer is reached through the host activity, which must be an ExtendedActivity or the
      // cast throws.
      if ( message.getLastUpdated() != null ) {
        ((ExtendedActivity) getActivity()).getFooterBarFragment().setLastUpdated(message.getLastUpdated());
      }
    }
    else if (null != message && message instanceof client_ipo_enq_response){ 
      client_ipo_enq_response response = (client_ipo_enq_response) message;
      // getApplication must return an ArrayList or null for this cast to succeed.
      ArrayList appliedList = (ArrayList) response.getApplication();
      
      if ( null != appliedListView && null != appliedAdapter && null != appliedList ) { 
        appliedAdapter.setDataObject(appliedList);
        appliedAdapter.notifyDataSetChanged();
      }
      
      if ( message.getLastUpdated() != null ) {
        // In cn mode the footer is a view inside this fragment's own layout, so its time text is
        // written directly with the last-updated label as a prefix.
        if(ExtendedApplication.cnMode){
          TextView footbarTextView = null;
          if(rootView != null) {
            View view = rootView.findViewById(R.id.footbarFragment);
            footbarTextView = (TextView) view.findViewById(R.id.rightFooterBarTimeTextView);
            footbarTextView.setText(getResources().getString(R.string.footer_lastupdated_text) + message.getLastUpdated());
          }
        }else{
          ((ExtendedActivity) getActivity()).getFooterBarFragment().setLastUpdated(message.getLastUpdated());
        }
        
      }
    }
    else if (null != message && message instanceof response){
      // Only status "0" schedules the follow-up task, after a delay of 1000 ms; any other status
      // does nothing here.
      if("0".equals(message.status)){
        AppContext.postDelayed(new androidx.emoji2.text.FollowUpTask(8), 1000L);
      }
    }
  }

  @Override
  public void onRefreshComplete()
  {
  }
  
  @Override
  public void initViews()
  {
  }

  @Override
  public void resumeChildren()
  {  
    // The callback and UI context are set before the requests go out so that replies reach this
    // fragment. Both lists are requested again on every resume.
    ClientSession.INSTANCE.setCallback(this);
    ClientSession.INSTANCE.setUIContext((ExtendedActivity) getActivity());
    ApiHelper.requestIpoMasters(); 
    ApiHelper.requestClientIpos();
  } 
  
  @Override
  public void pauseChildren() 
  {  
    // Clearing the callback keeps replies that arrive while paused from reaching this fragment.
    ClientSession.INSTANCE.setCallback(null);
    ClientSession.INSTANCE.setUIContext(null);
  } 
 

  @Override
  public void onActivityCreated(Bundle savedInstanceState)
  {
    super.onActivityCreated(savedInstanceState);
    
    Activity parentActivity = getActivity();
    currIpoListView = (ListView) getView().findViewById(R.id.currIPOListView);
    
    if ( null != currIpoListView)
    {   
      // Each list gets a freshly inflated empty-state view, added to the list's parent so that
      // ListView can show it while the adapter is empty.
      View emptyView = parentActivity.getLayoutInflater().inflate(R.layout.view_empty_list, null);
      // The cached root may still hold the empty view of an earlier view creation.
      ((ViewGroup) currIpoListView.getParent()).removeView(currIpoListView.getEmptyView());
      ((ViewGroup) currIpoListView.getParent()).addView(emptyView);
      currIpoListView.setEmptyView(emptyView);
      
      // The callback is set to this fragment so that row events reach onRowAction.
      currIpoListView.setAdapter( (ipoAdapter != null) ? ipoAdapter : (ipoAdapter = new IpoListAdapter()) );
      ipoAdapter.setCallback(this);
    }
    
    appliedListView = (ListView) getView().findViewById(R.id.appliedIPOListView);
    
    if ( null != appliedListView)
    {   
      View emptyView = parentActivity.getLayoutInflater().inflate(R.layout.view_empty_list, null);
      ((ViewGroup) appliedListView.getParent()).removeView(appliedListView.getEmptyView());
      ((ViewGroup) appliedListView.getParent()).addView(emptyView);
      appliedListView.setEmptyView(emptyView);
      
      appliedListView.setAdapter( (appliedAdapter != null) ? appliedAdapter : (appliedAdapter = new AppliedIpoAdapter()) );
      appliedAdapter.setCallback(this);
    }

  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
  {
    // A view can have only one parent, so the cached root is detached from its former container
    // before it is returned again.
    if(rootView != null) {
      ViewGroup parent = (ViewGroup) rootView.getParent();
      if (parent != null) {
        parent.removeView(rootView);
      }
    } else{
      // The layout is chosen at the first inflation. In cn mode the footer time field shows a
      // disclaimer string until the first reply overwrites it.
      if(ExtendedApplication.cnMode){
        rootView = inflater.inflate(R.layout.view_cn_sec_ipolist, container, false);
        View view = rootView.findViewById(R.id.footbarFragment);
        TextView footbarTextView = (TextView) view.findViewById(R.id.rightFooterBarTimeTextView);
        footbarTextView.setText(R.string.disclaimer_providedby_lanberel);
      }
      else{
        rootView = inflater.inflate(R.layout.view_sec_ipolist, container, false);
      }
    } 
    return rootView;
  }
  
  @Override
  public void onStart()
  {
    super.onStart();
  }
}
