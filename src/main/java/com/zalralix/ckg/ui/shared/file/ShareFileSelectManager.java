/*
 * Keeps one shared selection of shared files plus a set of change listeners, and turns the
 * selection into an activity result. Screens add and remove SharedFolderAndFileBean entries
 * through the single instance and call notifySendFile to tell every registered SendListener about
 * a change. sendSelectFile copies each entry into a FileGroupDataBean and sets the list as the
 * "net_file" extra with RESULT_OK on the given activity. Selection and listeners persist across
 * screens until clear empties both.
 */
package com.zalralix.ckg.ui.shared.file;

import android.app.Activity;
import android.content.Intent;

import com.quadevo.common.bean.FileGroupDataBean;
import com.quadevo.common.bean.file.SharedFolderAndFileBean;
import com.quadevo.utilslibrary.FileUtils;

import java.util.ArrayList;
import java.util.List;

public class ShareFileSelectManager {

    private static ShareFileSelectManager instance;

    //已选择的文件
    private List<SharedFolderAndFileBean> selectList = new ArrayList<>();

    private ShareFileSelectManager(){

    }

    /**
     * Created on the first call; every caller then shares the same selection until clear.
     */
    public static ShareFileSelectManager getInstance() {
        if(instance == null){
            instance = new ShareFileSelectManager();
        }
        return instance;
    }

    private List<SendListener> listeners = new ArrayList<>();

    /**
     * Returns the live list itself, so callers see and can change the stored selection.
     */
    public List<SharedFolderAndFileBean> getSelectList() {
        return selectList;
    }

    public void addSelect(SharedFolderAndFileBean fileAndFolderBean) {
        selectList.add(fileAndFolderBean);
    }
    public void removeSelect(SharedFolderAndFileBean fileAndFolderBean) {
        // Removes the first entry equal to the argument by List.remove(Object), so it depends on
        // the bean's equals.
        selectList.remove(fileAndFolderBean);
    }

    public void clear(){
        selectList.clear();
        listeners.clear();
    }

    public void setSendListener(SendListener sendlistener) {
        // Registering the same listener twice has no effect; each is called once per
        // notifySendFile.
        if (!listeners.contains(sendlistener)) {
            listeners.add(sendlistener);
        }
    }

    public void  removeListener(SendListener sendlistener){
        if(listeners.contains(sendlistener)){
            listeners.remove(sendlistener);
        }
    }

    public void notifySendFile(){
        for (SendListener listener: listeners){
            listener.onSendChange();
        }
    }

    /**
     * Only sets the result, so the activity still has to finish to deliver it. id and fileId both
     * come from the bean's id, fileType is always 1 and type is derived from the extension; an
     * empty selection still gives RESULT_OK with an empty list.
     */
    public void sendSelectFile(Activity context) {
        ArrayList<FileGroupDataBean> datas = new ArrayList<>();
        FileGroupDataBean fileGroupDataBean;
        for (SharedFolderAndFileBean sharedFolderAndFileBean : selectList){
            fileGroupDataBean = new FileGroupDataBean();
            fileGroupDataBean.storageId = sharedFolderAndFileBean.fileStorageId;
            fileGroupDataBean.size = sharedFolderAndFileBean.size;
            fileGroupDataBean.url = sharedFolderAndFileBean.url;
            fileGroupDataBean.created = sharedFolderAndFileBean.createTime;
            fileGroupDataBean.ext = sharedFolderAndFileBean.ext;
            fileGroupDataBean.type = FileUtils.getFileType(fileGroupDataBean.ext);
            fileGroupDataBean.name = sharedFolderAndFileBean.fileName;
            fileGroupDataBean.fileType = 1;

            fileGroupDataBean.id = sharedFolderAndFileBean.id;
            fileGroupDataBean.fileId = sharedFolderAndFileBean.id;

            datas.add(fileGroupDataBean);
        }
        Intent intent = new Intent();
        intent.putExtra("net_file", datas);
        context.setResult(Activity.RESULT_OK,intent);
    }

    public interface SendListener{
        void onSendChange();
    }
}
