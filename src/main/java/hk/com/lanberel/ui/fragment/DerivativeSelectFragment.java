/*
 * Lets the user pick an exchange from a spinner, loads that exchange's product master on a
 * background executor, and shows the products as an expandable tree in a list that narrows as the
 * user types. Choosing a spinner entry shows a progress dialog and starts a ProductMasterTask.
 * Product master messages reach onMessageReceived, which posts a DispatchRunnable after 200 ms.
 * refreshProducts takes a response and rebuilds the tree through buildProductTree. topLevelNodes
 * and allNodes are the same list objects the TreeAdapter was given in onActivityCreated, so they
 * are cleared and refilled in place and must exist before any build. resumeChildren registers the
 * fragment as the ClientSession callback and pauseChildren clears it.
 */
package hk.com.lanberel.ui.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import app.drawer.AccountSummaryAdapter;
import androidx.activity.DeferredTask;
import androidx.appcompat.app.ProductMasterTask;
import androidx.appcompat.widget.SearchTextWatcher;
import core.AppContext;
import concurrent.ExecutorHolder;
import app.dispatch.AlternatePriceApi;
import app.dispatch.ApiRequest;
import app.dispatch.ApiResponseListener;
import app.dispatch.ClientSession;
import app.dispatch.QuoteCallback;
import dispatch.QuoteEntry;
import app.dispatch.QuoteManager;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.istar.trade.R;
import hk.com.lanberel.manager.ColorManager;
import hk.com.lanberel.manager.LanguageManager;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.xml.model.XMLApiResponseMessage;
import hk.com.lanberel.xml.model.pg_list_response;
import hk.com.lanberel.xml.model.product_master_response;
import hk.com.lanberel.xml.model.product_master_response_product;
import app.receiver.ListItemClickListener;
import app.tree.TreeAdapter;
import app.tree.TreeNode;
import ui.dispatch.DispatchRunnable;
import app.fragment.BaseFragment;
import app.fragment.BorderDrawable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class DerivativeSelectFragment extends BaseFragment
	implements AdapterView.OnItemSelectedListener, ApiResponseListener, QuoteCallback
{
    /**
     * Group nodes only (level 0), in the order their group code is first met; the adapter holds
     * this instance, so it must be changed in place, never reassigned.
     */
    public ArrayList<TreeNode> topLevelNodes;
    /**
     * Every node of the tree; most inserts go to index 0, so nodes created later sit ahead of
     * earlier ones.
     */
    public ArrayList<TreeNode> allNodes;
    /**
     * Exchange entries shown by the spinner; onItemSelected reads an entry by spinner position, so
     * it must be the same list the spinner adapter was built from.
     */
    public ArrayList<CharSequence> choiceList;
    /**
     * The last non-null product list passed to buildProductTree, kept unfiltered.
     */
    public ArrayList<product_master_response_product> uiCellDataSourceArray;

    public DerivativeSelectFragment()
    {
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment's container attaches the returned view
        // itself.
        return inflater.inflate(R.layout.view_derivative_select_1, container, false);
    }

    /**
     * Gives the exchange spinner and the filter field border backgrounds filled with the control
     * colour, each with its own side flags.
     */
    @Override
    public final void initViews()
    {
        ColorManager colorMgr = ColorManager.INSTANCE;
        BorderDrawable spinnerDrawable = new BorderDrawable();
        Spinner spinner = (Spinner) getView().findViewById(R.id.exchangeSelectSpinner);
        // A failure while styling the spinner is printed and the filter field is still styled.
        try
        {
            spinnerDrawable = new BorderDrawable();
            spinnerDrawable.setFillColor(colorMgr.getControlColor());
            spinnerDrawable.setSides(false, true, false, false);
            spinner.setBackgroundDrawable(spinnerDrawable);
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        EditText editText = (EditText) getView().findViewById(R.id.filterEditText);
        // A fresh drawable keeps the filter field from sharing the spinner's drawable, whose side
        // flags differ.
        spinnerDrawable = new BorderDrawable();
        spinnerDrawable.setFillColor(colorMgr.getControlColor());
        spinnerDrawable.setSides(false, true, true, false);
        editText.setBackgroundDrawable(spinnerDrawable);
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // The cast requires the host activity to be an ExtendedActivity; the menu bar is hidden
        // only when one exists.
        if(((ExtendedActivity) getActivity()).getMenuBarFragment() != null)
            ((ExtendedActivity) getActivity()).getMenuBarFragment().setVisible(false);

        EditText editText = (EditText) getView().findViewById(R.id.filterEditText);
        editText.addTextChangedListener(new SearchTextWatcher(this, 2));
        Spinner spinner = (Spinner) getView().findViewById(R.id.exchangeSelectSpinner);
        ClientSession session = ClientSession.INSTANCE;
        // This one list serves as both choiceList and the spinner data, which keeps spinner
        // positions and choiceList indexes aligned.
        ArrayList exchangeMaster = session.getExchangeMaster().getExchange();
        setChoiceList(exchangeMaster);
        ArrayAdapter<CharSequence> spinnerArrayAdapter = new ArrayAdapter<CharSequence>(getActivity(), R.layout.spinner_exchange_select, exchangeMaster);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(spinnerArrayAdapter);
        spinner.setOnItemSelectedListener(this);
        // Selecting the first exchange leads to onItemSelected, which starts the product load for
        // it; an empty exchange list leaves nothing selected and no load started.
        if(exchangeMaster.size() > 0)
            spinner.setSelection(0);
        // Created before the TreeAdapter because the adapter keeps these exact instances, which
        // buildProductTree later refills.
        topLevelNodes = new ArrayList();
        allNodes = new ArrayList();
        LayoutInflater layoutInflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ListView productListView = (ListView) getView().findViewById(R.id.productSelectListView);
        TreeAdapter productTreeAdapter = new TreeAdapter(topLevelNodes, allNodes, layoutInflater);
        ListItemClickListener listItemClickListener = new ListItemClickListener(productTreeAdapter, 18);
        productListView.setAdapter(productTreeAdapter);
        productListView.setOnItemClickListener(listItemClickListener);
    }

    /**
     * Recolours the spinner's visible item, takes the exchange code at the selected position from
     * choiceList, shows the progress dialog and runs a ProductMasterTask for that code on the
     * shared executor. Any exception here is printed and swallowed.
     */
    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
    {
        try
        {
            ((TextView)parent.getChildAt(0)).setBackgroundColor(Color.TRANSPARENT);
            ((TextView)parent.getChildAt(0)).setTextColor(ExtendedApplication.appContext.getResources().getColor(R.color.theme1_button_text_colour));
            CharSequence choice = getChoiceList().get(pos);
            String selectedExchangeCode = choice.toString();
            ((ExtendedActivity) getActivity()).showProgressDialog(false);
            ExecutorHolder executorHolder = ExecutorHolder.getInstance();
            Runnable task = new ProductMasterTask(4, this, selectedExchangeCode);
            executorHolder.executor.execute(task);
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent)
    {
    }

    @Override
    public final void onStart()
    {
        super.onStart();
        getArguments();
    }

    /**
     * Rebuilds the tree in place, and a null list leaves the current tree untouched. Hierarchy:
     * group (level 0); sub type "S" gives sub type (1) then product (2); "OPT" gives type (1),
     * contract month (2), sub type (3), product (4); "FUT" gives type (1), month (2), product (3).
     * For any other type, the group node is still created but the product is not added.
     */
    public final void buildProductTree(ArrayList<product_master_response_product> productList, String filter)
    {
        if(productList == null)
            return;
        uiCellDataSourceArray = productList;
        topLevelNodes.clear();
        allNodes.clear();
        Map<String, TreeNode> nodeMap = new HashMap<String, TreeNode>();
        ClientSession session = ClientSession.INSTANCE;
        pg_list_response tradableProductGroup = session.getTradableProductGroup();
        // With no tradable product group in the session, tradability falls back to the static
        // default check on pg_list_response.
        boolean forceDefault = (tradableProductGroup == null);
        int language = LanguageManager.INSTANCE.getCurrentAppLanguage();
        for(int i = 0; i < productList.size(); i++)
        {
            product_master_response_product product = productList.get(i);
            String exchangeCode = product.exchange_code;
            String productType = product.product_type;
            String subType = product.product_sub_type;
            String contractMonth = product.contract_month;
            String groupCode = product.product_group;
            // nodeName starts as the plain name and is replaced only by a non-null name for the
            // current language.
            String nodeName = product.name;
            // pick the product name for the current app language
            if(language == 3)
            {
                if(product.gb_name != null)
                    nodeName = product.gb_name;
            } else
            if(language == 2)
            {
                if(product.big5_name != null)
                    nodeName = product.big5_name;
            } else
            if(product.eng_name != null)
                nodeName = product.eng_name;
            String code = product.product_code;
            // A product missing any of these fields is skipped before filtering, so it creates no
            // nodes at all.
            if(exchangeCode == null || groupCode == null || productType == null || subType == null || contractMonth == null || nodeName == null)
                continue;
            // For example, code "ABC" and name "Alpha" give the label "ABC - Alpha".
            String label = code + " - " + nodeName;
            boolean shouldAdd = true;
            // Every space-separated term must appear, case-insensitively, in the group code or the
            // label. Doubled or leading spaces yield empty terms, which every string contains, so
            // they never exclude a product.
            if(filter != null && !filter.equals(""))
            {
                String[] filters = filter.split(" ");
                for(int j = 0; j < filters.length; j++)
                    if(!groupCode.toLowerCase().contains(filters[j].toLowerCase()) && !label.toLowerCase().contains(filters[j].toLowerCase()))
                    {
                        shouldAdd = false;
                        break;
                    }

            }
            if(!shouldAdd)
                continue;
            boolean tradable;
            // Products that fail the tradability check for their exchange and group are dropped
            // here, after filtering.
            if(forceDefault)
                tradable = pg_list_response.isDefaultProductTradableForExchange(exchangeCode, groupCode);
            else
                tradable = tradableProductGroup.isProductTradableForExchange(exchangeCode, groupCode);
            if(!tradable)
                continue;
            // nodeMap keys are the group code, then group_subtype, group_type, group_type_month
            // and group_type_month_subtype for the deeper levels. The group key has no exchange
            // code, so equal group codes from different exchanges share one group node.
            TreeNode level1Node = nodeMap.get(groupCode);
            if(level1Node == null)
            {
                String localisedGroupName = session.getProductGroup().getLocalizedProductGroupName(exchangeCode, groupCode, language);
                // Non-product ids are allNodes.size() at creation. For a first FUT product: group
                // id 0, type id 1, month id 2.
                level1Node = new TreeNode(localisedGroupName, 0, allNodes.size(), -1, true);
                level1Node.exchangeCode = product.exchange_code;
                level1Node.productCode = product.product_code;
                level1Node.name = product.name;
                level1Node.big5Name = product.big5_name;
                level1Node.gbName = product.gb_name;
                level1Node.engName = product.eng_name;
                nodeMap.put(groupCode, level1Node);
                // topLevelNodes keeps first-seen order, while allNodes gets the group at index 0.
                topLevelNodes.add(level1Node);
                allNodes.add(0, level1Node);
            }
            // The product id is taken before any intermediate node below is added and is offset by
            // 10000. In the FUT example, allNodes has size 1 here, so the id is 10001. Product and
            // other ids stay apart while allNodes holds fewer than 10000 nodes.
            TreeNode node = new TreeNode(label, 0, allNodes.size() + 10000, -1, false);
            node.exchangeCode = product.exchange_code;
            node.productCode = product.product_code;
            node.name = product.name;
            node.big5Name = product.big5_name;
            node.gbName = product.gb_name;
            node.engName = product.eng_name;
            // Sub type "S" is tested before product type, so an "S" product always goes under its
            // sub type node, even for OPT or FUT.
            if(subType.equals("S"))
            {
                // The group node always exists here because it was created above for this group
                // code.
                TreeNode parentNode = nodeMap.get(groupCode);
                String subKey = groupCode + "_" + subType;
                TreeNode subNode = nodeMap.get(subKey);
                if(subNode == null)
                {
                    String nodeLabel = LanguageManager.getLocalizedString("derivativeselect_product_sub_type_" + subType.toLowerCase());
                    // The sub type label comes from a localized string key built from the
                    // lower-cased sub type.
                    subNode = new TreeNode(nodeLabel, 1, allNodes.size(), parentNode.getId(), true);
                    subNode.exchangeCode = product.exchange_code;
                    subNode.productCode = product.product_code;
                    subNode.name = product.name;
                    subNode.big5Name = product.big5_name;
                    subNode.gbName = product.gb_name;
                    subNode.engName = product.eng_name;
                    nodeMap.put(subKey, subNode);
                    allNodes.add(0, subNode);
                }
                // The product is re-parented from its initial level 0 to level 2 under the sub
                // type node.
                node.setLevel(2);
                node.setParendId(subNode.getId());
                allNodes.add(0, node);
            } else
            if(productType.equals("OPT"))
            {
                TreeNode parentNode = nodeMap.get(groupCode);
                String typeKey = groupCode + "_" + productType;
                TreeNode typeNode = nodeMap.get(typeKey);
                if(typeNode == null)
                {
                    String nodeLabel = LanguageManager.getLocalizedString("derivativeselect_product_type_" + productType.toLowerCase());
                    typeNode = new TreeNode(nodeLabel, 1, allNodes.size(), parentNode.getId(), true);
                    typeNode.exchangeCode = product.exchange_code;
                    typeNode.productCode = product.product_code;
                    typeNode.name = product.name;
                    typeNode.big5Name = product.big5_name;
                    typeNode.gbName = product.gb_name;
                    typeNode.engName = product.eng_name;
                    nodeMap.put(typeKey, typeNode);
                    allNodes.add(0, typeNode);
                }
                // Each lookup of parentNode returns the node just found or created, so the chain
                // type, month and sub type always has parents.
                parentNode = nodeMap.get(typeKey);
                String contractMonthKey = groupCode + "_" + productType + "_" + contractMonth;
                TreeNode contractMonthNode = nodeMap.get(contractMonthKey);
                if(contractMonthNode == null)
                {
                    // Contract month nodes are labelled with the raw contract_month string and are
                    // not localized.
                    contractMonthNode = new TreeNode(contractMonth, 2, allNodes.size(), parentNode.getId(), true);
                    contractMonthNode.exchangeCode = product.exchange_code;
                    contractMonthNode.productCode = product.product_code;
                    contractMonthNode.name = product.name;
                    contractMonthNode.big5Name = product.big5_name;
                    contractMonthNode.gbName = product.gb_name;
                    contractMonthNode.engName = product.eng_name;
                    nodeMap.put(contractMonthKey, contractMonthNode);
                    allNodes.add(0, contractMonthNode);
                }
                parentNode = nodeMap.get(contractMonthKey);
                String subTypeKey = groupCode + "_" + productType + "_" + contractMonth + "_" + subType;
                TreeNode subTypeNode = nodeMap.get(subTypeKey);
                if(subTypeNode == null)
                {
                    String nodeLabel = LanguageManager.getLocalizedString("derivativeselect_product_sub_type_" + subType.toLowerCase());
                    subTypeNode = new TreeNode(nodeLabel, 3, allNodes.size(), parentNode.getId(), true);
                    subTypeNode.exchangeCode = product.exchange_code;
                    subTypeNode.productCode = product.product_code;
                    subTypeNode.name = product.name;
                    subTypeNode.big5Name = product.big5_name;
                    subTypeNode.gbName = product.gb_name;
                    subTypeNode.engName = product.eng_name;
                    nodeMap.put(subTypeKey, subTypeNode);
                    // Only sub type "C" nodes go to the front of allNodes; any other sub type node
                    // is appended to the end.
                    if("C".equals(subType))
                        allNodes.add(0, subTypeNode);
                    else
                        allNodes.add(subTypeNode);
                }
                node.setLevel(4);
                node.setParendId(subTypeNode.getId());
                allNodes.add(0, node);
            } else
            if(productType.equals("FUT"))
            {
                TreeNode parentNode = nodeMap.get(groupCode);
                String typeKey = groupCode + "_" + productType;
                TreeNode typeNode = nodeMap.get(typeKey);
                if(typeNode == null)
                {
                    String nodeLabel = LanguageManager.getLocalizedString("derivativeselect_product_type_" + productType.toLowerCase());
                    typeNode = new TreeNode(nodeLabel, 1, allNodes.size(), parentNode.getId(), true);
                    typeNode.exchangeCode = product.exchange_code;
                    typeNode.productCode = product.product_code;
                    typeNode.name = product.name;
                    typeNode.big5Name = product.big5_name;
                    typeNode.gbName = product.gb_name;
                    typeNode.engName = product.eng_name;
                    nodeMap.put(typeKey, typeNode);
                    allNodes.add(0, typeNode);
                }
                parentNode = nodeMap.get(typeKey);
                String contractMonthKey = groupCode + "_" + productType + "_" + contractMonth;
                TreeNode contractMonthNode = nodeMap.get(contractMonthKey);
                if(contractMonthNode == null)
                {
                    contractMonthNode = new TreeNode(contractMonth, 2, allNodes.size(), parentNode.getId(), true);
                    contractMonthNode.exchangeCode = product.exchange_code;
                    contractMonthNode.productCode = product.product_code;
                    contractMonthNode.name = product.name;
                    contractMonthNode.big5Name = product.big5_name;
                    contractMonthNode.gbName = product.gb_name;
                    contractMonthNode.engName = product.eng_name;
                    nodeMap.put(contractMonthKey, contractMonthNode);
                    allNodes.add(0, contractMonthNode);
                }
                parentNode = nodeMap.get(contractMonthKey);
                node.setLevel(3);
                node.setParendId(parentNode.getId());
                allNodes.add(0, node);
            }
        }

        // Needs the fragment's view to exist; notifying the adapter is enough because it reads the
        // refilled shared lists.
        ListView productListView = (ListView) getView().findViewById(R.id.productSelectListView);
        ((TreeAdapter)productListView.getAdapter()).notifyDataSetChanged();
    }

    /**
     * Returns the filter field text, or "" if the view or field is unavailable; buildProductTree
     * treats "" as no filter.
     */
    public String getFilterString()
    {
        try
        {
            EditText editText = (EditText) getView().findViewById(R.id.filterEditText);
            return editText.getText().toString();
        }
        catch(Exception exception)
        {
            return "";
        }
    }

    /**
     * A null response is ignored and the progress dialog stays up. Null products become an empty
     * list, which clears the tree. A non-empty cached response is also handed to a DeferredTask on
     * the executor before the tree is rebuilt with the current filter text.
     */
    public final void refreshProducts(product_master_response response, boolean isCache)
    {
        if(response == null)
            return;
        if(response.products == null)
            response.products = new ArrayList();
        if(!response.products.isEmpty() && isCache)
        {
            ExecutorHolder executorHolder = ExecutorHolder.getInstance();
            Runnable runnable = new DeferredTask(response, 10);
            executorHolder.executor.execute(runnable);
        }
        buildProductTree(response.products, getFilterString());
        ((ExtendedActivity) getActivity()).dismissProgressDialog(false);
    }

    /**
     * Detaches the fragment from the session and clears the quote and alternate price callbacks,
     * so no responses are delivered while it is paused.
     */
    @Override
    public final void pauseChildren()
    {
        ClientSession session = ClientSession.INSTANCE;
        session.setCallback(null);
        session.setUIContext(null);
        QuoteManager.getQuoteProvider().setCallback(null);
        AlternatePriceApi.INSTANCE.setCallback(null);
    }

    /**
     * Only the session callback and UI context are restored; the quote and alternate price
     * callbacks are set to null here, not to this fragment.
     */
    @Override
    public final void resumeChildren()
    {
        ClientSession session = ClientSession.INSTANCE;
        session.setCallback(this);
        session.setUIContext((ExtendedActivity) getActivity());
        QuoteManager.getQuoteProvider().setCallback(null);
        AlternatePriceApi.INSTANCE.setCallback(null);
    }

    /**
     * Any message that is not a product master response is ignored. A matching one is validated,
     * the progress dialog is shown, and a DispatchRunnable carrying it is posted 200 ms later.
     */
    @Override
    public final void onMessageReceived(ApiRequest request, XMLApiResponseMessage message, int requestId)
    {
        if(message == null || !(message instanceof product_master_response))
            return;
        product_master_response products = (product_master_response)message;
        products.validate();
        ((ExtendedActivity) getActivity()).showProgressDialog(false);
        Runnable task = new DispatchRunnable(this, products, 11, false);
        AppContext.postDelayed(task, 200L);
    }

    /**
     * Reads quote fields from values by integer key, looks up quote entries for the values under
     * keys 18 and 19 when present, and then sets a new AccountSummaryAdapter on the account
     * summary list.
     */
    @Override
    public final void onQuoteMapUpdated(HashMap values)
    {
        ListView list = (ListView) getView().findViewById(R.id.accountSummaryListView);
        AccountSummaryAdapter accountSummaryAdapter = new AccountSummaryAdapter();
        Map entries = QuoteManager.quoteCache;
        String exchangeCode = (String) values.get(10000);
        String productCode = (String) values.get(10001);
        String name = (String) values.get(2);
        String volume = (String) values.get(10003);
        String price = (String) values.get(1);
        String priceChange = (String) values.get(3);
        String priceChangePercent = (String) values.get(4);
        String bid = (String) values.get(7);
        String bidQuantity = (String) values.get(5);
        String ask = (String) values.get(6);
        String askQuantity = (String) values.get(18);
        String theoPrice = (String) values.get(19);
        if(askQuantity != null)
        {
            askQuantity = (String) values.get(18);
            QuoteEntry[] quoteEntries = QuoteManager.findEntries((String) values.get(18));
            if(quoteEntries != null)
            {
                for(int i = 0; i < quoteEntries.length; i++)
                {
                }
            }
        }
        if(theoPrice != null)
        {
            Map entries_ = QuoteManager.quoteCache;
            theoPrice = (String) values.get(19);
            QuoteEntry[] quoteEntries = QuoteManager.findEntries((String) values.get(19));
            if(quoteEntries != null)
            {
                for(int i = 0; i < quoteEntries.length; i++)
                {
                }
            }
        }
        list.setAdapter(accountSummaryAdapter);
    }

    /**
     * The int argument is not stored; the state is the same as with the no-argument constructor.
     */
    public DerivativeSelectFragment(int i)
    {
    }

    /**
     * Null until onActivityCreated sets it from the exchange master.
     */
    public ArrayList<CharSequence> getChoiceList()
    {
        return choiceList;
    }

    public void setChoiceList(ArrayList<CharSequence> choiceList)
    {
        this.choiceList = choiceList;
    }

    /**
     * Only replaces the stored list; the tree is not rebuilt.
     */
    public void setUiCellDataSourceArray(ArrayList<product_master_response_product> products)
    {
        uiCellDataSourceArray = products;
    }

    public ArrayList<product_master_response_product>  getUiCellDataSourceArray()
	{
		return uiCellDataSourceArray;
	}

    @Override
    public final void onRefreshComplete()
    {
    }
}
