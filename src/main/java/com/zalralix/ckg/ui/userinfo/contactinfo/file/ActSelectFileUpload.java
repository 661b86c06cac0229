/*
 * Lets the user pick files either to return to the caller or to upload, in one of four modes
 * chosen by the "type" extra. initView builds the fragment list and, in modes 0 and 3, a radio
 * group that swaps tabs; initLoad then reads mode-specific extras, sets the selection limit and
 * shows the first tab. Selections arrive through three public add methods that share one count
 * limit and refresh the summary text. The send button either returns all selections as a result in
 * modes 0 and 3, or starts UploadService with the local paths in modes 1 and 2.
 */
package com.zalralix.ckg.ui.userinfo.contactinfo.file;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.quadevo.base.Utils.ToastUtils;
import com.quadevo.base.common.BaseCommonFragmentActivity;
import com.quadevo.base.mvpframe.base.BaseCommonFragment;
import com.quadevo.common.bean.FileGroupDataBean;
import com.zalralix.ckg.ui.message.service.UploadService;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.fragments.CloudFileFragment;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.fragments.LocationFileFragment;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.fragments.NearFileFragment;
import com.zalralix.ckg.ui.userinfo.contactinfo.file.utils.TextUtil;
import com.zalralix.mylibrary.R;

import java.io.File;
import java.util.ArrayList;

/**
 * 选择上传文件界面
 */
public class ActSelectFileUpload extends BaseCommonFragmentActivity {

    /**
     * Local file paths toggled by addSelectLocationFile; they are returned as "select_file" or
     * passed to UploadService as "filePathList".
     */
    public ArrayList<String> selectFilePath = new ArrayList<>();
    /**
     * Created only in modes 0, 2 and 3, so it stays null in mode 1, and the size and count code
     * checks for that.
     */
    public ArrayList<FileGroupDataBean> files;
    /**
     * Beans toggled by addSelectNearFile; in modes 0 and 3 they are merged into files before the
     * result is returned.
     */
    private ArrayList<FileGroupDataBean> selectNearFiles = new ArrayList<>();
    /**
     * In modes 0 and 3 the indexes 0, 1 and 2 match radio buttons rb_01, rb_02 and rb_03; in modes
     * 1 and 2 the list holds a single LocationFileFragment.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    RadioGroup rg_select_file;
    TextView tv_select_file_title;
    TextView tv_select_file_size;
    private int checkFragment;//当前fragment角标
    private FragmentManager fragManager;
    private int type = 0;//0：聊天传文件，1：传文件到云端，2：传文件到群，3：传动态图片
    private String gid;//群id
    private String dir_id;//云端文件目录id,或群云文件目录id

    /**
     * Set to 10 in modes 0 to 2 and to the "select_number" extra (default 3) in mode 3; it caps
     * the combined count across all three collections.
     */
    public int max_select_num;//可选最大文件个数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_select_upload_file);
        type = getIntent().getIntExtra("type", 0);
    }

    @Override
    public void initLoad() {
        super.initLoad();
        fragManager = getSupportFragmentManager();
        if (type == 0) {
            files = new ArrayList<>();
            gid = getIntent().getStringExtra("gid");
            dir_id = getIntent().getStringExtra("dir_id");
            // Checking rb_02 fires the tab listener; since checkFragment is still 0, it adds and
            // shows fragment 1, the LocationFileFragment.
            rg_select_file.check(R.id.rb_02);
            max_select_num = 10;
        } else if (type == 1) {
            checkFragment = 0;
            // Mode 1 reads its directory from "parent_id", while mode 2 reads "dir_id".
            dir_id = getIntent().getStringExtra("parent_id");
            max_select_num = 10;
            // Modes 1 and 2 have no radio group, so their only fragment is added directly under
            // the tag "LocationFileFragment".
            fragManager.beginTransaction().add(R.id.fl_upload_file, fragments.get(0), "LocationFileFragment").commit();
        } else if (type == 2) {
            max_select_num = 10;
            files = new ArrayList<>();
            gid = getIntent().getStringExtra("gid");
            dir_id = getIntent().getStringExtra("dir_id");
            fragManager.beginTransaction().add(R.id.fl_upload_file, fragments.get(0), "LocationFileFragment").commit();
        } else if (type == 3) {
            files = new ArrayList<>();
            max_select_num = getIntent().getIntExtra("select_number", 3);
            rg_select_file.check(R.id.rb_02);
        }
    }

    @Override
    public void initView() {
        rg_select_file = (RadioGroup) findViewById(R.id.rg_select_file);
        tv_select_file_title = (TextView) findViewById(R.id.tv_select_file_title);
        tv_select_file_size = (TextView) findViewById(R.id.tv_select_file_size);
        Button btn_send_file = (Button) findViewById(R.id.btn_send_file);
        // The activity is the click listener, and click() dispatches on the view id.
        btn_send_file.setOnClickListener(this);

        if (type == 0) {
            rg_select_file.setVisibility(View.VISIBLE);
            tv_select_file_title.setVisibility(View.GONE);
            btn_send_file.setText("发送");
            fragments.add(new NearFileFragment());
            fragments.add(new LocationFileFragment());
            fragments.add(new CloudFileFragment());


            // Maps the checked radio id to a fragment index; an unknown id falls back to 0.
            rg_select_file.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

                    //设置所选的tab
                    int index = 0;
                    if (checkedId == R.id.rb_01) {
                        index = 0;
                    } else if (checkedId == R.id.rb_02) {
                        index = 1;
                    } else if (checkedId == R.id.rb_03) {
                        index = 2;
                    }
                    //切换fragment
                    if (checkFragment != index) {
                        if (!fragments.get(index).isAdded()) {
                            transaction.add(R.id.fl_upload_file, fragments.get(index));
                        }
                        transaction.hide(fragments.get(checkFragment));
                        // commitAllowingStateLoss lets the switch go through even after the
                        // activity's state has been saved.
                        transaction.show(fragments.get(index)).commitAllowingStateLoss();
                        checkFragment = index;
                    }
                }
            });
        } else if (type == 1) {
            btn_send_file.setText("上传");
            rg_select_file.setVisibility(View.GONE);
            tv_select_file_title.setVisibility(View.VISIBLE);
            fragments.add(new LocationFileFragment());
        } else if (type == 2) {
            btn_send_file.setText("上传");
            rg_select_file.setVisibility(View.GONE);
            tv_select_file_title.setVisibility(View.VISIBLE);
            fragments.add(new LocationFileFragment());
        } else if (type == 3) {
            btn_send_file.setText("上传");
            rg_select_file.setVisibility(View.VISIBLE);
            tv_select_file_title.setVisibility(View.GONE);
            fragments.add(new NearFileFragment());
            fragments.add(new LocationFileFragment());
            fragments.add(new CloudFileFragment());

            // Same tab switching as mode 0, over the same three fragment types.
            rg_select_file.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

                    //设置所选的tab
                    int index = 0;
                    if (checkedId == R.id.rb_01) {
                        index = 0;
                    } else if (checkedId == R.id.rb_02) {
                        index = 1;
                    } else if (checkedId == R.id.rb_03) {
                        index = 2;
                    }
                    //切换fragment
                    if (checkFragment != index) {
                        if (!fragments.get(index).isAdded()) {
                            transaction.add(R.id.fl_upload_file, fragments.get(index));
                        }
                        transaction.hide(fragments.get(checkFragment));
                        transaction.show(fragments.get(index)).commitAllowingStateLoss();
                        checkFragment = index;
                    }
                }
            });
        }

    }


    @Override
    public void initTitleView() {
        ImageView iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_left.setOnClickListener(this);
    }

    @Override
    protected void click(View v) {
        int id = v.getId();
        if (id == R.id.iv_left) {
            onBackPressed();
        } else if (id == R.id.btn_send_file) {
            // Sending needs at least one selection in any collection; in mode 1 files is null, so
            // only local paths can count.
            if (selectFilePath.size() > 0 || (files != null && files.size() > 0) || selectNearFiles.size() > 0) {
                if (type == 0) {
                    if (selectNearFiles.size() > 0) {
                        // Appending the near picks lets the caller receive every bean selection
                        // under the single "net_file" extra.
                        files.addAll(selectNearFiles);
                    }
                    Intent intent = new Intent();
                    intent.putExtra("select_file", selectFilePath);
                    intent.putExtra("net_file", files);
                    setResult(RESULT_OK, intent);
                    finish();
                } else if (type == 1) {
                    Intent intent1 = new Intent(this, UploadService.class);
                    intent1.putExtra("filePathList", selectFilePath);
                    // UploadService gets type 8 with dir_id here, and type 9 with dir_id and gid
                    // in mode 2; only the local paths are sent, and the toast reports their count.
                    intent1.putExtra("type", 8);
                    intent1.putExtra("dir_id", dir_id);
                    startService(intent1);
                    ToastUtils.showTextToast(ActSelectFileUpload.this, selectFilePath.size() + "个文件正在上传到云端！", true, 60);
                    finish();
                } else if (type == 2) {
                    Intent intent1 = new Intent(this, UploadService.class);
                    intent1.putExtra("filePathList", selectFilePath);
                    intent1.putExtra("type", 9);
                    intent1.putExtra("dir_id", dir_id);
                    intent1.putExtra("gid", gid);
                    startService(intent1);
                    ToastUtils.showTextToast(ActSelectFileUpload.this, selectFilePath.size() + "个文件正在上传到群！", true, 60);
                    finish();
                } else if (type == 3) {
                    if (selectNearFiles.size() > 0) {
                        files.addAll(selectNearFiles);
                    }
                    Intent intent = new Intent();
                    intent.putExtra("select_file", selectFilePath);
                    intent.putExtra("net_file", files);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            } else {
                ToastUtils.showTextToast(ActSelectFileUpload.this, "请先选择文件！", true, 60);
            }
        }
    }


    /*本地文件被点击时候改数字*/
    public void setSelectNumber(int adapterPosition, String selectFile) {
        // Forwards the click only when the visible tab is a LocationFileFragment: index 1 in the
        // tabbed modes, index 0 in types 1 and 2.
        switch (checkFragment) {
            case 0:
                // In modes 0 and 3, tab 0 is a NearFileFragment, so the click is not forwarded;
                // tab 2 and any other index do nothing.
                if (type == 1 || type == 2) {
                    ((LocationFileFragment) (fragments.get(0))).setSelectNumber(adapterPosition);
                }
                break;
            case 1:
                ((LocationFileFragment) (fragments.get(1))).setSelectNumber(adapterPosition);
                break;
        }
    }

    /*本地文件被点击时候将文件添加至集合*/
    public boolean addSelectLocationFile(String file) {
        // Works as a toggle: a path already present is removed and the method returns false, so it
        // returns true only when it adds.
        if (!selectFilePath.contains(file)) {
            // The limit covers all three collections. Example: at max 10 with 3 cloud beans and 7
            // paths selected, a new path is refused with a toast.
            if (getSelectFileSize() < max_select_num) {
                selectFilePath.add(file);
                setSelectText();
                return true;
            } else {
                ToastUtils.showTextToast(getApplicationContext(), "文件数量已超过限制", true, 60);
                return false;
            }
        } else {
            selectFilePath.remove(file);
            setSelectText();
            return false;
        }

    }

    /*文件列表中云盘文件被点击时候将文件添加至集合*/
    public boolean addSelectNetFile(FileGroupDataBean bean) {
        // Beans with no storageId are ignored. Membership and removal rely on FileGroupDataBean's
        // equals.
        if (bean != null && !TextUtils.isEmpty(bean.storageId)) {
            if (files.contains(bean)) {
                files.remove(bean);
                setSelectText();
                return false;
            } else {
                // At the limit the pick is refused silently with false; unlike the local-path
                // case, no toast is shown.
                if (getSelectFileSize() < max_select_num) {
                    files.add(bean);
                    setSelectText();
                    return true;
                } else {
                    return false;
                }
            }
        } else {
            return false;
        }

    }

    /*文件列表中相册被点击时候将文件添加至集合*/
    public boolean addSelectNearFile(FileGroupDataBean bean) {
        // Mirrors addSelectNetFile but toggles selectNearFiles, sharing the same combined limit.
        if (bean != null && !TextUtils.isEmpty(bean.storageId)) {
            if (selectNearFiles.contains(bean)) {
                selectNearFiles.remove(bean);
                setSelectText();
                return false;
            } else {
                if (getSelectFileSize() < max_select_num) {
                    selectNearFiles.add(bean);
                    setSelectText();
                    return true;
                } else {
                    return false;
                }
            }
        } else {
            return false;
        }

    }

    /*设置选中文件数量或大小*/
    public void setSelectText() {
        // Adds the on-disk length of each local path to the size field of each bean; File.length()
        // gives 0 for a path that does not exist.
        long size = 0;
        for (String file : selectFilePath) {
            File f = new File(file);
            size += f.length();
        }
        if (files != null) {
            for (FileGroupDataBean bean : files) {
                size += bean.size;
            }
        }
        if (selectNearFiles != null) {
            for (FileGroupDataBean bean : selectNearFiles) {
                size += bean.size;
            }
        }
        // Example: 2 selections at max 10 render as "已选择2/10个文件,共" followed by the formatted total
        // size.
        tv_select_file_size.setText("已选择" + getSelectFileSize() + "/" + max_select_num + "个文件,共" + TextUtil.getSizeSting(size));
    }

    /*获取当前已选文件数量*/
    public int getSelectFileSize() {
        // When files is null (mode 1), only local paths are counted and near selections are left
        // out.
        if (files != null) {
            return files.size() + selectFilePath.size() + selectNearFiles.size();
        } else {
            return selectFilePath.size();
        }
    }

    @Override
    public int getFragContainerId() {
        return 0;
    }

    @Override
    public BaseCommonFragment getDefaultFragment() {
        return null;
    }

    @Override
    public String getDefaultFragmentTag() {
        return null;
    }
}
