/*
 * The Builder keeps the whole pick state: mNames, mLevel, mItems and mShown are shared by show(),
 * the item click listener, fill() and title(). show() resets that state, walks down through preset
 * names, and fills the list. Each click then records a name and either descends one level or
 * dismisses the dialog and reports all five names.
 */
package com.telvenix.quest.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Address picker: province, city, area, street and village are chosen one level after another
 * from a tree of {"name": .., "children": [..]} objects, in one dialog whose list shows the
 * current level. Levels given by setProvince/City/Area/Street are taken as chosen; the pick ends
 * at the level the setIgnore* call leaves last (or where the tree has no children).
 */
public final class AddressDialog {

    public interface OnListener {
        /** Levels not picked are "". */
        void onSelected(Dialog dialog, String province, String city, String area, String street, String village);
    }

    public static final class Builder {

        private final Context mContext;
        private final JSONArray mData;
        /** How many levels are picked (1 = province only ... 5 = down to the village). */
        private int mDepth = 5;
        /**
         * Index 0 to 3 hold province, city, area and street; a village cannot be preset.
         */
        private final String[] mPreset = new String[4];
        private OnListener mListener;

        /**
         * The name chosen or preset at each level; show() resets every entry to "".
         */
        private final String[] mNames = {"", "", "", "", ""};
        /**
         * Index of the level the list currently shows. mItems holds that level's nodes and mShown
         * their names in the same order, because a click position indexes mItems directly.
         */
        private int mLevel;
        private JSONArray mItems;
        private final List<String> mShown = new ArrayList<>();

        public Builder(Context context, JSONArray data) {
            mContext = context;
            mData = data;
        }

        public Builder setIgnoreCity() {
            // Each setIgnore* call overwrites mDepth, so only the last one counts:
            // setIgnoreStreet() followed by setIgnoreCity() leaves depth 1.
            mDepth = 1;
            return this;
        }

        public Builder setIgnoreArea() {
            mDepth = 2;
            return this;
        }

        public Builder setIgnoreStreet() {
            mDepth = 3;
            return this;
        }

        public Builder setIgnoreVillage() {
            mDepth = 4;
            return this;
        }

        public Builder setProvince(String province) {
            mPreset[0] = province;
            return this;
        }

        public Builder setCity(String city) {
            mPreset[1] = city;
            return this;
        }

        public Builder setArea(String area) {
            mPreset[2] = area;
            return this;
        }

        public Builder setStreet(String street) {
            mPreset[3] = street;
            return this;
        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        public Dialog show() {
            // Resetting here lets the same Builder show the dialog again without names from an
            // earlier pick.
            Arrays.fill(mNames, "");
            mLevel = 0;
            mItems = mData != null ? mData : new JSONArray();
            // Walk down the given levels while the tree holds them.
            while (mLevel < mDepth - 1 && mPreset[mLevel] != null) {
                // The loop stops at depth - 1, so at least the last level is always left to pick.
                // With depth 3 and presets for province, city and area, only province and city are
                // taken and the area list is shown. A preset that is null or not in the tree stops
                // the walk, and later presets are ignored.
                JSONObject node = find(mItems, mPreset[mLevel]);
                if (node == null) {
                    break;
                }
                mNames[mLevel] = mPreset[mLevel];
                mItems = children(node);
                mLevel++;
            }

            // The adapter reads mShown directly, so fill() changes what it shows after
            // notifyDataSetChanged.
            ArrayAdapter<String> adapter = new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1, mShown);
            ListView listView = new ListView(mContext);
            listView.setAdapter(adapter);
            AlertDialog dialog = new AlertDialog.Builder(mContext)
                    .setTitle(title())
                    .setView(listView)
                    .setNegativeButton("取消", null)
                    .create();
            listView.setOnItemClickListener((parent, view, position, id) -> {
                JSONObject node = mItems.optJSONObject(position);
                mNames[mLevel] = node.optString("name");
                JSONArray next = children(node);
                // Finishes when the next level would reach mDepth, or the node is a leaf. With
                // depth 5 a pick at level 4 (village) ends it. A city without children ends at
                // level 1, leaving area, street and village as "".
                if (mLevel + 1 >= mDepth || next.length() == 0) {
                    dialog.dismiss();
                    // The dialog is dismissed before the callback, so the listener gets an already
                    // closed dialog.
                    if (mListener != null) {
                        mListener.onSelected(dialog, mNames[0], mNames[1], mNames[2], mNames[3], mNames[4]);
                    }
                    return;
                }
                mLevel++;
                mItems = next;
                fill(adapter);
                // The title grows with each level, because title() lists the names of levels above
                // mLevel.
                dialog.setTitle(title());
            });
            // The first level's list is filled before the dialog is shown, so it never opens
            // empty.
            fill(adapter);
            dialog.show();
            return dialog;
        }

        private void fill(ArrayAdapter<String> adapter) {
            mShown.clear();
            for (int i = 0; i < mItems.length(); i++) {
                mShown.add(mItems.optJSONObject(i).optString("name"));
            }
            adapter.notifyDataSetChanged();
        }

        private String title() {
            StringBuilder sb = new StringBuilder("请选择");
            for (int i = 0; i < mLevel; i++) {
                // Two chosen levels A and B give "请选择：A B": a full-width colon after the prefix,
                // then spaces between names.
                sb.append(i == 0 ? "：" : " ").append(mNames[i]);
            }
            return sb.toString();
        }

        private static JSONObject find(JSONArray items, String name) {
            for (int i = 0; i < items.length(); i++) {
                JSONObject node = items.optJSONObject(i);
                // Matches the exact name and returns the first such node; non-object entries are
                // skipped.
                if (node != null && name.equals(node.optString("name"))) {
                    return node;
                }
            }
            return null;
        }

        private static JSONArray children(JSONObject node) {
            JSONArray children = node.optJSONArray("children");
            // A missing "children" becomes an empty array, which the click handler treats as a
            // leaf.
            return children != null ? children : new JSONArray();
        }
    }
}
