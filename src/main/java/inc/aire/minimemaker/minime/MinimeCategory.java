/*
 * Holds one category entry as a plain bean of int numbers, string names and paths, and four int
 * counts, each with a getter and setter. No accessor derives or checks a value: each returns or
 * overwrites one field. Nothing here links an entry to others through parentno or rootno, so
 * callers that need a hierarchy build it themselves. CategoryListResult returns a list of these as
 * its result data.
 */
package inc.aire.minimemaker.minime;

public class MinimeCategory {
    /**
     * Unset ints read as 0, so a missing number can't be told apart from an explicit 0.
     */
    private int depth;
    private int categorygroupno;
    private int rootno;
    private int parentno;
    private int categoryno;
    private int categorycnt;
    private int orderno;

    /**
     * String fields stay null until set; store_seq is a string, not an int like the other numbers.
     */
    private String name;
    private String type;
    private String iconimagepath;
    private String thumbimagepath;
    private String store_seq;

    /**
     * The four counts are independent; no total is kept or computed from them.
     */
    private int basicMinimeCount;
    private int acticonCount;
    private int minimeCount;
    private int myAvatarCount;

    /**
     * Getters return fields as stored, with no fallback for nulls.
     */
    public int getActiconCount() {
        return acticonCount;
    }

    public int getBasicMinimeCount() {
        return basicMinimeCount;
    }

    public int getCategorycnt() {
        return categorycnt;
    }

    public int getCategorygroupno() {
        return categorygroupno;
    }

    public int getCategoryno() {
        return categoryno;
    }

    public int getDepth() {
        return depth;
    }

    public String getIconimagepath() {
        return iconimagepath;
    }

    public int getMinimeCount() {
        return minimeCount;
    }

    public int getMyAvatarCount() {
        return myAvatarCount;
    }

    public String getName() {
        return name;
    }

    public int getOrderno() {
        return orderno;
    }

    public int getParentno() {
        return parentno;
    }

    public int getRootno() {
        return rootno;
    }

    public String getStore_seq() {
        return store_seq;
    }

    public String getThumbimagepath() {
        return thumbimagepath;
    }

    public String getType() {
        return type;
    }

    /**
     * Setters accept any value, including negatives, without checks.
     */
    public void setActiconCount(int acticonCount) {
        this.acticonCount = acticonCount;
    }

    public void setBasicMinimeCount(int basicMinimeCount) {
        this.basicMinimeCount = basicMinimeCount;
    }

    public void setCategorycnt(int categorycnt) {
        this.categorycnt = categorycnt;
    }

    public void setCategorygroupno(int categorygroupno) {
        this.categorygroupno = categorygroupno;
    }

    public void setCategoryno(int categoryno) {
        this.categoryno = categoryno;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    public void setIconimagepath(String iconimagepath) {
        this.iconimagepath = iconimagepath;
    }

    public void setMinimeCount(int minimeCount) {
        this.minimeCount = minimeCount;
    }

    public void setMyAvatarCount(int myAvatarCount) {
        this.myAvatarCount = myAvatarCount;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrderno(int orderno) {
        this.orderno = orderno;
    }

    public void setParentno(int parentno) {
        this.parentno = parentno;
    }

    public void setRootno(int rootno) {
        this.rootno = rootno;
    }

    /**
     * store_seq is stored as given; no parsing to a number happens here.
     */
    public void setStore_seq(String store_seq) {
        this.store_seq = store_seq;
    }

    public void setThumbimagepath(String thumbimagepath) {
        this.thumbimagepath = thumbimagepath;
    }

    public void setType(String type) {
        this.type = type;
    }
}
