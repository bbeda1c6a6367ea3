/*
 * Holds a list of key/value Items parsed from a JSON array, plus one info Item of group-level
 * fields, and carries them between Android components as a Parcelable. setItems clears the list
 * and reparses it, dropping each entry whose LINK_CODE is missing or empty and counting it in
 * skippedCount. setInfoFromJson adds into the existing info Item without clearing it. The Parcel
 * constructor must read fields in exactly the order writeToParcel writes them. equals and hashCode
 * look only at each item's HP_ID and LINK_CODE.
 */
package inc.aire.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import inc.aire.core.product.model.ProductInfo;
import inc.aire.minimemaker.util.Logger;

public class ItemGroup implements Parcelable
{
    /**
     * getItems returns this list itself, so a caller that modifies the returned list changes this
     * group.
     */
    protected ArrayList<Item> items = new ArrayList<Item>();
    private boolean isMore = false;
    private boolean isChecked = false;
    private String resultCode = "200";
    private ProductInfo extra;
    private String memo;
    private AlbumItem album;
    private int totalCount;
    private String message = "";
    private String title = null;
    private String subtitle = null;
    private String imageUrl = null;
    private String linkUrl = null;
    private String description = "";
    protected String name = "";
    protected String type = "";
    protected String footer = "";
    protected int sortOrder = 0;
    /**
     * Built through createItem, so a subclass that overrides it also decides the type of the info
     * Item.
     */
    private Item info = createItem();
    /**
     * Counts the entries parseItems dropped. setItems resets it before each parse.
     */
    int skippedCount = 0;

    public ItemGroup()
    {

    }

    /**
     * Reads in the same order writeToParcel writes. Adding or reordering a field means changing
     * both methods; otherwise every later field is read from the wrong position.
     */
    protected ItemGroup(Parcel in)
    {
        items = in.createTypedArrayList(Item.CREATOR);
        isMore = in.readByte() != 0;
        isChecked = in.readByte() != 0;
        resultCode = in.readString();
        message = in.readString();
        title = in.readString();
        subtitle = in.readString();
        imageUrl = in.readString();
        linkUrl = in.readString();
        description = in.readString();
        name = in.readString();
        type = in.readString();
        footer = in.readString();
        sortOrder = in.readInt();
        info = in.readParcelable(Item.class.getClassLoader());
        skippedCount = in.readInt();
        extra = in.readParcelable(ProductInfo.class.getClassLoader());
        memo = in.readString();
        album = in.readParcelable(AlbumItem.class.getClassLoader());
        totalCount = in.readInt();
    }

    private String nullToEmpty(String in)
    {
        return in == null ? "" : in;
    }

    private void parseItems(JSONArray data)
    {
        try
        {
            if (data != null)
            {
                for (int i = 0; i < data.length(); i++)
                {
                    // getJSONObject throws when an element is not an object. The catch sits
                    // outside the loop, so the remaining entries are abandoned, while the items
                    // already added stay.
                    final JSONObject obj = data.getJSONObject(i);
                    final Iterator keys = obj.keys();
                    // optString gives "" for an absent key, so an entry without LINK_CODE and one
                    // with an empty LINK_CODE are both skipped.
                    if("".equals(obj.optString("LINK_CODE")))
                    {
                        skippedCount++;
                    }
                    else
                    {
                        final Item item = createItem();
                        while (keys.hasNext())
                        {
                            final String key = (String) keys.next();
                            // Every value is stored as text through optString; for example, the
                            // number 3 becomes "3", and a nested object becomes its JSON text.
                            item.putValue(key, obj.optString(key));
                        }
                        items.add(item);
                    }
                }
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * parseItems and the info field both use this factory, so a subclass can return its own Item
     * type.
     */
    public Item createItem()
    {
        return new Item();
    }

    /**
     * Returns null for an out-of-range position instead of throwing. isServiceAvailable, by
     * contrast, indexes the list directly.
     */
    public Item getItem(int position)
    {
        if (position >= 0 && position < items.size())
        {
            return items.get(position);
        }
        else
        {
            return null;
        }
    }

    /**
     * Appends src's Item objects themselves, not copies. It also takes src's title, which is ""
     * when src has none. Info, counts and the other fields stay as they were.
     */
    public void merge(ItemGroup src)
    {
        if (src != null)
        {
            ArrayList<Item> item = src.getItems();
            if (item != null)
                this.items.addAll(item);
            this.setTitle(src.getTitle());
        }
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    /**
     * Clearing first makes this a replacement rather than an append; merge is the method that
     * appends.
     */
    public void setItems(JSONArray data)
    {
        items.clear();
        skippedCount = 0;
        parseItems(data);
    }

    /**
     * Keys already present in info are overwritten, and keys from earlier calls that are absent
     * here remain.
     */
    public void setInfoFromJson(JSONObject jsonObject)
    {
        if (jsonObject != null)
        {
            final Iterator keys = jsonObject.keys();
            while (keys.hasNext())
            {
                final String key = (String) keys.next();
                info.putValue(key, jsonObject.optString(key));
            }
        }
    }

    public int getItemCount()
    {
        return items.size();
    }

    /**
     * A bad index throws IndexOutOfBoundsException. Only the exact string "Y" counts as available,
     * so "y" or a missing key give false.
     */
    public boolean isServiceAvailable(int ix)
    {
        final Item item = items.get(ix);
        if("Y".equals(item.getValue("SERVICE_YN")))
        {
            return true;
        }

        return false;
    }

    public ArrayList<Item> getItems()
    {
        return items;
    }

    public String getTitle()
    {
        return nullToEmpty(title);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // This write order is the contract the Parcel constructor reads back.
        dest.writeTypedList(items);
        dest.writeByte((byte) (isMore ? 1 : 0));
        dest.writeByte((byte) (isChecked ? 1 : 0));
        dest.writeString(resultCode);
        dest.writeString(message);
        dest.writeString(title);
        dest.writeString(subtitle);
        dest.writeString(imageUrl);
        dest.writeString(linkUrl);
        dest.writeString(description);
        dest.writeString(name);
        dest.writeString(type);
        dest.writeString(footer);
        dest.writeInt(sortOrder);
        dest.writeParcelable(info, flags);
        dest.writeInt(skippedCount);
        dest.writeParcelable(extra, flags);
        dest.writeString(memo);
        dest.writeParcelable(album, flags);
        dest.writeInt(totalCount);
    }

    public Item getInfo()
    {
        return info;
    }

    public static final Creator<ItemGroup> CREATOR = new Creator<ItemGroup>()
    {
        @Override
        public ItemGroup createFromParcel(Parcel in)
        {
            return new ItemGroup(in);
        }

        @Override
        public ItemGroup[] newArray(int size)
        {
            return new ItemGroup[size];
        }
    };

    @Override
    public boolean equals(Object obj)
    {
        if (obj == this) return true;
        if ((obj == null) || (obj.getClass() != this.getClass()))
        {
            return false;
        }

        final ItemGroup other = (ItemGroup) obj;
        boolean result = false;

        // Matching ignores order: each item here must find some item in other with equal HP_ID and
        // LINK_CODE. TextUtils.equals treats two nulls as equal. Two empty groups are equal.
        if (this.items.size() == other.items.size())
        {
            String hpCode;
            String linkCode;

            for (int i = 0; i < this.items.size(); i++)
            {
                hpCode = this.items.get(i).getValue("HP_ID");
                linkCode = this.items.get(i).getValue("LINK_CODE");

                for (int j = 0; j < other.items.size(); j++)
                {
                    String otherHpCode = other.items.get(j).getValue("HP_ID");
                    String otherLinkCode = other.items.get(j).getValue("LINK_CODE");

                    if (!TextUtils.equals(hpCode, otherHpCode) || !TextUtils.equals(linkCode, otherLinkCode))
                    {

                        // An item counts as unmatched only after the last candidate fails. For
                        // example, with other = [X, Y] and this item Y, j=0 misses, and j=1
                        // matches and breaks.
                        if (j == other.items.size() - 1)
                        {
                            return false;
                        }

                    }
                    else
                    {
                        break;
                    }
                }
            }

            return true;
        }
        // Reached only when the sizes differ, so the result here is false.
        return result;
    }

    @Override
    public int hashCode()
    {
        final int prime = 20141107;
        int result = 1;
        int codes = 0;
        // From the codes that equals compares, summed, since equals takes the items in any order.
        for (int i = 0; items != null && i < items.size(); i++)
        {
            codes += Arrays.hashCode(new String[] {items.get(i).getValue("HP_ID"), items.get(i).getValue("LINK_CODE")});
        }
        // With no items, codes is 0, so the hash is the prime itself.
        result = prime * result + codes;
        return result;
    }

    /**
     * A flat string map. getValue returns null for an absent key, which equals and
     * isServiceAvailable rely on.
     */
    public static class Item implements Parcelable
    {
        protected HashMap<String, String> values = new HashMap<String, String>();

        public Item()
        {
        }

        public Item(Parcel source)
        {
            // The values written are Strings, so a null class loader is enough to read them back.
            source.readMap(values, null);
        }

        public String getValue(String key)
        {
            return values.get(key);
        }

        public void putValue(String key, String value)
        {
            values.put(key, value);
        }

        @Override
        public int describeContents()
        {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags)
        {
            dest.writeMap(values);
        }

        public static final Creator<Item> CREATOR = new Creator<Item>()
        {
            @Override
            public Item createFromParcel(Parcel source)
            {
                return new Item(source);
            }

            @Override
            public Item[] newArray(int size)
            {
                return new Item[size];
            }
        };
    }

    /**
     * Parcels its five public fields in the same order in both directions. A failure while reading
     * is logged, and every later field keeps its default.
     */
    public static class AlbumItem implements Parcelable
    {
        public AlbumItem(){}

        protected AlbumItem(Parcel in)
        {
            try
            {
                path = in.readString();
                fileName = in.readString();
                dateTaken = in.readLong();
                thumbPath = in.readString();
                mimeType = in.readString();
            }
            catch (Exception e)
            {
                Logger.error("AlbumItem", e.getMessage(), e);
            }
        }

        public static final Creator<AlbumItem> CREATOR = new Creator<AlbumItem>()
        {
            @Override
            public AlbumItem createFromParcel(Parcel in)
            {
                return new AlbumItem(in);
            }

            @Override
            public AlbumItem[] newArray(int size)
            {
                return new AlbumItem[size];
            }
        };

        @Override
        public int describeContents()
        {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags)
        {
            try {
                dest.writeString(path);
                dest.writeString(fileName);
                dest.writeLong(dateTaken);
                dest.writeString(thumbPath);
                dest.writeString(mimeType);
            }
            catch (Exception e)
            {
                Logger.error("AlbumItem", e.getMessage(), e);
            }
        }

        public String path;
        public String fileName;
        public long dateTaken;
        public String thumbPath;
        public String mimeType;
    }
}
