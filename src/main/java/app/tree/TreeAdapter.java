package app.tree;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Shows the visible rows of the product tree. nodes holds the visible rows (at first the top-level
 * nodes) and is edited in place when a branch is expanded or collapsed; allNodes holds every node.
 */
public class TreeAdapter extends BaseAdapter {
    public final ArrayList<TreeNode> nodes;
    public final ArrayList<TreeNode> allNodes;
    public final LayoutInflater inflater;

    public TreeAdapter(ArrayList<TreeNode> nodes, ArrayList<TreeNode> allNodes, LayoutInflater inflater) {
        this.nodes = nodes;
        this.allNodes = allNodes;
        this.inflater = inflater;
    }

    public ArrayList<TreeNode> getElements() {
        return nodes;
    }

    public ArrayList<TreeNode> getElementsData() {
        return allNodes;
    }

    @Override
    public int getCount() {
        return nodes.size();
    }

    @Override
    public Object getItem(int position) {
        return nodes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView = (TextView) (convertView != null ? convertView
                : inflater.inflate(android.R.layout.simple_list_item_1, parent, false));
        TreeNode node = nodes.get(position);
        // Each level is indented further; branches show whether they are open.
        float density = textView.getResources().getDisplayMetrics().density;
        textView.setPadding((int) ((16 + node.getLevel() * 20) * density), textView.getPaddingTop(),
                textView.getPaddingRight(), textView.getPaddingBottom());
        String marker = node.isHasChildren() ? (node.isExpanded() ? "- " : "+ ") : "";
        textView.setText(marker + node.getContentText());
        return textView;
    }
}
