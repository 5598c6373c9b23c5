package app.tree;

/**
 * One row of the product tree: a group, type, contract month or sub-type header, or a product
 * leaf. Nodes are linked to their parent by id.
 */
public class TreeNode {
    private final String contentText;
    private int level;
    private final int id;
    private int parendId;
    private final boolean hasChildren;
    private boolean expanded;

    public String exchangeCode;
    public String productCode;
    public String name;
    public String engName;
    public String big5Name;
    public String gbName;

    public TreeNode(String contentText, int level, int id, int parendId, boolean hasChildren) {
        this.contentText = contentText;
        this.level = level;
        this.id = id;
        this.parendId = parendId;
        this.hasChildren = hasChildren;
    }

    public String getContentText() {
        return contentText;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getId() {
        return id;
    }

    public int getParendId() {
        return parendId;
    }

    public void setParendId(int parendId) {
        this.parendId = parendId;
    }

    public boolean isHasChildren() {
        return hasChildren;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
