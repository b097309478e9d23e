/*
 * Describes one entry in a file list: name, parent, directory flag, index and two check flags. An
 * entry can also hold a list of child entries and the BaseQuickAdapter that shows them. Entries
 * sort by id through the raw Comparable interface.
 */
package com.sz.ndspadf.bean;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

public class CustomFileInfo implements Comparable{

    private int id;

    private String fileName;

    private String parent;

    private boolean ifDir;

    private int index;

    private boolean ifCheck;

    private boolean ifParentCheck;

    /**
     * The setter stores the given list reference itself, so later changes to that list show up
     * here.
     */
    private List<CustomFileInfo> customFileInfoList;

    /**
     * Holds whichever adapter was last set, null until then.
     */
    private BaseQuickAdapter adapter;


    public BaseQuickAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(BaseQuickAdapter adapter) {
        this.adapter = adapter;
    }

    public List<CustomFileInfo> getCustomFileInfoList() {
        return customFileInfoList;
    }

    public void setCustomFileInfoList(List<CustomFileInfo> customFileInfoList) {
        this.customFileInfoList = customFileInfoList;
    }

    public boolean isIfParentCheck() {
        return ifParentCheck;
    }

    public void setIfParentCheck(boolean ifParentCheck) {
        this.ifParentCheck = ifParentCheck;
    }

    public boolean isIfCheck() {
        return ifCheck;
    }

    public void setIfCheck(boolean ifCheck) {
        this.ifCheck = ifCheck;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isIfDir() {
        return ifDir;
    }

    public void setIfDir(boolean ifDir) {
        this.ifDir = ifDir;
    }

    public String getParent() {
        return parent;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Returns the difference of the ids, so id 3 against id 7 gives -4 and sorting runs in
     * ascending id order. Any object that is not a CustomFileInfo, null included, compares as
     * equal (0).
     */
    @Override
    public int compareTo(Object o) {
        if(o instanceof CustomFileInfo) {
            CustomFileInfo customFileInfo = (CustomFileInfo) o;
            return (this.getId() - customFileInfo.getId());
        }

        return 0;
    }
}
