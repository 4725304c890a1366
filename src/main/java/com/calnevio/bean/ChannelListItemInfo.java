package com.calnevio.bean;

/**
 * A channel as a node of the channel tree. A group is a channel other channels name as parent;
 * level is the depth (indent), account the number of children.
 */
public class ChannelListItemInfo {

    private int id;
    private int parentID;
    private String text;
    private boolean open;
    private boolean group;
    private int level;
    private int account;

    public ChannelListItemInfo(ChannelInfo info, boolean open) {
        this.id = info.getChannel_id();
        this.parentID = info.getParent_ID();
        this.text = info.getChannel_name();
        this.open = open;
    }

    public int getId() {
        return id;
    }

    public int getParentID() {
        return parentID;
    }

    public String getText() {
        return text;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public boolean isGroup() {
        return group;
    }

    public void setGroup(boolean group) {
        this.group = group;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getAccount() {
        return account;
    }

    public void setAccount(int account) {
        this.account = account;
    }
}
