/*
 * Builds and maintains a flattened, indented display list of a parent/child item tree for expand
 * and collapse. The constructor sorts the source items and takes one root whose parent id matches
 * the given id. It appends that root and all its descendants depth-first to the caller's list, and
 * copies the result into initialList. open() inserts a group's children, with the subtrees of
 * children already open, right after the group's row. close() removes every descendant currently
 * shown. Both record the open flag on the copied entries, so reopening a group restores its nested
 * expanded groups.
 */
package com.calnevio.utils;

import com.calnevio.bean.ChannelListItemInfo;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class TreeData {
    private List<ChannelListItemInfo> initial = null;    //原始数据
    private List<ChannelListItemInfo> initialList = new ArrayList<>();  //原始数据集合
    private List<ChannelListItemInfo> list = null;   //树形结构化数据集合
    /**
     * Scratch list that getChild2 or catchObject fills; open and close clear it before each use.
     */
    private List<ChannelListItemInfo> cache = new ArrayList<>();
    /**
     * Parent id that marks the root; initData adds only one item with this parent.
     */
    private int mParentId = 0;


    public TreeData(List<ChannelListItemInfo> initial, List<ChannelListItemInfo> list,int parentID) {
        this.list = list;
        this.initial = initial;
        this.mParentId=parentID;
        initData();
    }

    public void initData() {
        sort(initial);
        // The scan runs from the end of the sorted list, and break stops at the first match, so
        // only one root is added; if none matches, list gets nothing here.
        for (int i = initial.size() - 1; i >= 0; i--) {   //存储第一个根结点
            ChannelListItemInfo info = initial.get(i);
            if (info.getParentID() == mParentId) {
                list.add(info);
                initial.remove(info);
                getChild(info);
                break;
            }
        }

        //保留一份原始数据
        initialList.addAll(list);
    }

    /**
     * 数据排序
     */
    public void sort(List<ChannelListItemInfo> object) {
        // Stable partition into non-groups then groups, then reversed, so groups come first: [a,
        // B, c, D] with groups B and D becomes [a, c, B, D], then [D, B, c, a]. Each call reverses
        // again, so the order within each kind flips per call.
        List<ChannelListItemInfo> list = new ArrayList<ChannelListItemInfo>();
        list.addAll(object);
        object.clear();
        for (ChannelListItemInfo info : list) {
            if (!info.isGroup()) {
                object.add(info);
            }
        }
        for (ChannelListItemInfo info : list) {
            if (info.isGroup()) {
                object.add(info);
            }
        }
        list = new ArrayList<>();
        for (int i = object.size() - 1; i >= 0; i--) {
            list.add(object.get(i));
        }
        object.clear();
        object.addAll(list);
    }

    /**
     * 获取结点在展示数据中集合中的位置
     */
    public int getIndex(ChannelListItemInfo group) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getId() == group.getId()) {
                return i;
            }
        }
        // An unmatched id yields 0, so open() would then insert just after the first row.
        return 0;
    }

    /**
     * 递归查找子节点
     */
    public void getChild(ChannelListItemInfo node) {
        int count = 0;
        if (!node.isGroup()) {
            return;
        }
        // Each child is appended immediately followed by its own subtree, so list stays in
        // depth-first order. Levels grow by one per generation: a root at level 0 gives children
        // at level 1.
        for (int j = initial.size() - 1; j >= 0; j--) {
            ChannelListItemInfo n = initial.get(j);
            if (node.getId() == n.getParentID()) {
                count++;
                n.setLevel(node.getLevel() + 1);
                list.add(n);
                System.out.println(n.getText());
                getChild(n);
            }
        }
        // Only direct children are counted, not deeper descendants.
        node.setAccount(count);
    }

    public void open(ChannelListItemInfo group) {
        // The flag is set by id on the copied entry, which is what getChild2 reads for nested
        // groups later.
        setStatus(group, true);
        group.setOpen(true);
        cache.clear();
        sort(initialList); //数据排序
        // The collected rows are spliced in right after the group's row so they appear beneath it.
        getChild2(group);   //查找子结点
        list.addAll(getIndex(group) + 1, cache);
    }

    /**
     * 递归查找子节点
     */
    public void getChild2(ChannelListItemInfo node) {
        if (!node.isGroup()) {
            return;
        }
        for (int j = initialList.size() - 1; j >= 0; j--) {
            ChannelListItemInfo n = initialList.get(j);
            if (node.getId() == n.getParentID()) {
                cache.add(n);
                // A closed subgroup adds only its own row; its children stay hidden until it is
                // opened.
                if (n.isOpen()) {
                    getChild2(n);
                }
            }
        }
    }

    public void setStatus(ChannelListItemInfo group, boolean status) {
        for (ChannelListItemInfo info : initialList) {
            if (group.getId() == info.getId()) {
                info.setOpen(status);
                break;
            }
        }
    }

    public void close(ChannelListItemInfo group) {
        setStatus(group, false);
        group.setOpen(false);
        cache.clear();
        catchObject(group);
        for (ChannelListItemInfo info1 : cache) {
            // Backwards iteration keeps the remaining indices valid after each removal.
            for (int i = list.size() - 1; i >= 0; i--) {
                if (info1.getId() == list.get(i).getId()) {
                    list.remove(list.get(i));
                }
            }
        }
    }

    /**
     * 递归查找所有子节点
     */
    public void catchObject(ChannelListItemInfo group) {
        // Walks the displayed list, not the copy, so only rows currently shown are collected;
        // every child group is followed whatever its open flag.
        for (ChannelListItemInfo info : list) {
            if (info.getParentID() == group.getId()) {
                if (!info.isGroup()) {
                    cache.add(info);
                } else {
                    cache.add(info);
                    catchObject(info);
                }
            }
        }
    }

    /**
     * Orders items by ascending id, boxing both ids to compare them as Integer.
     */
    class SortByID implements Comparator<Object> {
        public int compare(Object object1, Object object2) {// 实现接口中的方法
            ChannelListItemInfo info1 = (ChannelListItemInfo) object1;
            ChannelListItemInfo info2 = (ChannelListItemInfo) object2;
            return Integer.valueOf(info1.getId()).compareTo(
                    Integer.valueOf(info2.getId()));
        }
    }
}
