/*
 * Puts on an intent the extras that an activity's callers in the app give it, keyed by the
 * activity's fully qualified class name, so the activity sweep can start each screen with the
 * input it reads. The caller passes a name and an intent, and put writes into that intent in place
 * and returns nothing. Names not listed fall to the default and leave the intent as it was. Most
 * cases only build values, but the group-notice case also writes to the database singleton, and
 * the image-details and plain-text cases use the Robolectric application, so put runs only inside
 * a Robolectric test.
 */
package com.zalralix.ckg;

import android.content.Intent;

/**
 * The intent extras each activity's callers give it, for the activity sweep.
 */
final class SweepExtras {

    /**
     * Private so no instance is made; the class is used only through the static put.
     */
    private SweepExtras() {
    }

    /**
     * Matches the whole class name exactly, so a name with a typo or a short name gets no extras.
     * A null name throws NullPointerException, as any switch on a String does. putExtra replaces
     * an extra already on the intent under the same key.
     */
    static void put(String activity, Intent intent) {
        switch (activity) {
            case "com.zalralix.ckg.country.CountryActivity": intent.putExtra("num", 1); break;
            // uid 10001 stands for the user the tests log in as (SavedLoginStartTest passes it to
            // TestBackend.logIn) and 10002 for the other party, and the cases below keep that
            // split.
            case "com.zalralix.ckg.ui.push.PushHuaWeiActivity": intent.putExtra("gid", "0"); intent.putExtra("from_uid", "10002"); intent.putExtra("to_uid", "10001"); intent.putExtra("theme_id", "0"); break;
            case "com.zalralix.ckg.ui.user.accoutmanage.passward.ActPasswordSafe": { com.quadevo.common.bean.PersonInfoBean p = new com.quadevo.common.bean.PersonInfoBean(); p.id = "10001"; p.name = "张三"; p.phone = "13800138000"; p.email = "zs@example.com"; p.publicPhone = "1"; p.publicEmail = "1"; p.isBindPhone = 1; p.isBindEmail = 1; intent.putExtra("", p); } break;
            case "com.zalralix.ckg.ui.user.info.ModifyUserInfoActivity": { com.quadevo.common.bean.PersonInfoBean p = new com.quadevo.common.bean.PersonInfoBean(); p.id = "10001"; p.name = "张三"; p.qq = "10001"; p.position = "工程师"; p.qqPublish = "1"; intent.putExtra("person", p); intent.putExtra("type", 1); } break;
            // Profile flags such as qqPublish are Strings while the bind flags in the password
            // case are ints, matching the bean's field types.
            case "com.zalralix.ckg.ui.user.info.MoreInfoActivity": { com.quadevo.common.bean.PersonInfoBean p = new com.quadevo.common.bean.PersonInfoBean(); p.id = "10001"; p.name = "张三"; p.qq = "10001"; p.position = "工程师"; p.gender = "1"; p.birthday = "1990-01-01"; p.cityName = "深圳"; p.qqPublish = "1"; intent.putExtra("person", p); } break;
            // This screen gets two beans under separate keys: the person under "person" and the
            // company to show under "showCompany".
            case "com.zalralix.ckg.ui.user.info.PrivacySettingActivity": { com.quadevo.common.bean.PersonInfoBean p = new com.quadevo.common.bean.PersonInfoBean(); p.id = "10001"; p.name = "张三"; p.phone = "13800138000"; p.email = "zs@example.com"; p.publicPhone = "1"; p.publicEmail = "1"; p.qqPublish = "1"; p.publicCompany = "1"; p.publicPosition = "1"; p.publicGender = "1"; p.publicBirthday = "1"; p.publicCity = "1"; com.quadevo.common.bean.organization.ShowCompanyBean c = new com.quadevo.common.bean.organization.ShowCompanyBean(); c.companyId = "1"; c.name = "示例公司"; c.isShow = "1"; intent.putExtra("person", p); intent.putExtra("showCompany", c); } break;
            // The email screen also receives the phone number, and the phone screen below also
            // receives the email, so each carries the other contact value.
            case "com.zalralix.ckg.ui.userinfo.accountinfo.edit.PersonInfoEmailSettingActivity": intent.putExtra("Person_Contact_Email", "zs@example.com"); intent.putExtra("Person_Contact_Email_Is_Open", "1"); intent.putExtra("Person_Contact_Phone_Num", "13800138000"); break;
            case "com.zalralix.ckg.ui.userinfo.accountinfo.edit.PersonInfoPhoneSettingActivity": intent.putExtra("Person_Contact_Phone_Num", "13800138000"); intent.putExtra("Person_Contact_Phone_Is_Open", "1"); intent.putExtra("Person_Contact_Email", "zs@example.com"); break;
            // size and created are long literals because the bean's fields take longs, and TYPE is
            // an int extra.
            case "com.zalralix.ckg.ui.userinfo.contactinfo.file.myfile.FileDetailsActivity": { com.quadevo.common.bean.FileGroupDataBean f = new com.quadevo.common.bean.FileGroupDataBean(); f.id = "1"; f.fileId = "1"; f.storageId = "s1"; f.name = "报告.docx"; f.ext = "docx"; f.size = 2048L; f.created = 1700000000L; f.url = "http://127.0.0.1/file/1"; intent.putExtra("TYPE", 1); intent.putExtra("file_bean", f); } break;
            // AnimationRect.buildFromImageView needs a Context and an ImageView, so a throwaway
            // ImageView is made on the Robolectric application. The urls, names, image_list and
            // rect lists each hold one entry, matching position 0.
            case "com.zalralix.ckg.ui.userinfo.contactinfo.file.myfile.ImageDetailsActivity": { android.content.Context c = org.robolectric.RuntimeEnvironment.getApplication(); java.util.ArrayList<String> urls = new java.util.ArrayList<>(); urls.add("file:///sdcard/DCIM/1.png"); java.util.ArrayList<String> names = new java.util.ArrayList<>(); names.add("1.png"); java.util.ArrayList<com.quadevo.common.bean.file.FileInfo> images = new java.util.ArrayList<>(); images.add(new com.quadevo.common.bean.file.FileInfo("/sdcard/DCIM/1.png", "1.png", 1024, "IMAGE", 0)); java.util.ArrayList<com.quadevo.base.views.gallery.AnimationRect> rect = new java.util.ArrayList<>(); rect.add(com.quadevo.base.views.gallery.AnimationRect.buildFromImageView(c, new android.widget.ImageView(c))); intent.putStringArrayListExtra("urls", urls); intent.putStringArrayListExtra("names", names); intent.putExtra("image_list", images); intent.putParcelableArrayListExtra("rect", rect); intent.putExtra("TYPE", 0); intent.putExtra("position", 0); } break;
            // isBlackList is an int while isContact is a String; the two cases for other people
            // differ only in which fields they fill.
            case "com.zalralix.ckg.ui.userinfo.contactinfo.remark.RemarkNameActivity": { com.quadevo.common.bean.account.OtherPersonInfoBean p = new com.quadevo.common.bean.account.OtherPersonInfoBean(); p.id = "10002"; p.name = "李四"; p.phone = "13900139000"; p.contactRemark = "老李"; p.contactPhones = "13900139000"; p.isContact = "1"; p.isBlackList = 0; intent.putExtra("OTHER_PERSON", p); } break;
            case "com.zalralix.ckg.ui.userinfo.contactinfo.updatecontact.OtherPersonInfoDataSettingActivity": { com.quadevo.common.bean.account.OtherPersonInfoBean p = new com.quadevo.common.bean.account.OtherPersonInfoBean(); p.id = "10002"; p.name = "李四"; p.phone = "13900139000"; p.contactRemark = "老李"; p.isContact = "1"; p.isBlackList = 0; p.attentionDynamic = "0"; intent.putExtra("OTHER_PERSON", p); } break;
            // ID 1 stays within the two-entry imgList whether the screen counts from 0 or from 1.
            case "com.quadevo.common.ui.PhotoActivity": {
            // HomeSendActivity / PublishPostActivity pass the picked picture paths and the tapped index
            java.util.ArrayList<String> imgList = new java.util.ArrayList<>();
            imgList.add("/sdcard/DCIM/Camera/a.jpg");
            imgList.add("/sdcard/DCIM/Camera/b.jpg");
            intent.putExtra("ID", 1);
            intent.putExtra("imgList", imgList);
            break;
            }
            case "com.quadevo.base.views.karelou.imaging.IMGEditActivity":
            // the editor opens a local picture (file uri) and saves to IMAGE_SAVE_PATH
            intent.putExtra("IMAGE_URI", android.net.Uri.fromFile(new java.io.File("/sdcard/DCIM/Camera/a.jpg")));
            intent.putExtra("IMAGE_SAVE_PATH", "/sdcard/DCIM/Camera/a_edit.jpg");
            break;
            case "com.quadevo.base.views.multi_image_selector.MultiImageSelectorActivity":
            // ChatFragment / HomeSendActivity ask for up to 9 pictures in multi mode
            intent.putExtra("max_select_count", 9);
            intent.putExtra("select_count_mode", 1);
            break;
            // The list holds one applicant, which matches apply_cnt "1". amount and apply_cnt are
            // passed as Strings, not numbers, and the top-level user_id (10001) differs from the
            // applicant's (10002).
            case "com.zalralix.ckg.ui.community.events.JoinManActivity": {
            // EventDetailActivity passes the event's apply_list, amount, apply_cnt and organiser id
            java.util.ArrayList<com.quadevo.common.bean.events.CommentListbean> list = new java.util.ArrayList<>();
            com.quadevo.common.bean.events.CommentListbean man = new com.quadevo.common.bean.events.CommentListbean();
            man.user_id = "10002";
            man.link_man = "张三";
            man.mobile = "13800000000";
            list.add(man);
            intent.putExtra("list", list);
            intent.putExtra("amount", "10");
            intent.putExtra("apply_cnt", "1");
            intent.putExtra("user_id", "10001");
            break;
            }
            // urls and rect each have one entry, so position 0 is in range for both; the single
            // rect entry is null.
            case "com.zalralix.ckg.ui.gallery.GalleryAnimationActivity": {
            // GalleryAnimationActivity.newIntent(urls, rects, position, true), as the picture grids call it
            java.util.ArrayList<String> urls = new java.util.ArrayList<>();
            urls.add("http://127.0.0.1/pic/1.jpg");
            java.util.ArrayList<com.quadevo.base.views.gallery.AnimationRect> rects = new java.util.ArrayList<>();
            rects.add(null);
            intent.putStringArrayListExtra("urls", urls);
            intent.putParcelableArrayListExtra("rect", rects);
            intent.putExtra("position", 0);
            intent.putExtra("showEndAnim", true);
            break;
            }
            // Both labels share one body, so the department-setting and user-selector screens get
            // the same directory and manageName.
            case "com.zalralix.ckg.ui.organization.newmember.DepartmentSettingActivity":
            case "com.zalralix.ckg.ui.organization.newmember.SelectorUserActivity": {
            // NewOrgMemberActivity / DepartmentSettingActivity pass the loaded directory (OrganizationBean) as "organization_detail"
            com.quadevo.common.bean.organization.OrganizationBean org = new com.quadevo.common.bean.organization.OrganizationBean();
            // pathArr runs from the top entry ("100") down to this directory ("200"), and its last
            // element repeats dirId and name.
            org.dirInfo = new com.quadevo.common.bean.organization.DirInfoBean();
            org.dirInfo.dirId = "200";
            org.dirInfo.name = "研发部";
            org.dirInfo.pathArr = new java.util.ArrayList<>();
            org.dirInfo.pathArr.add(new com.quadevo.common.bean.organization.PathArrBean("100", "测试企业"));
            org.dirInfo.pathArr.add(new com.quadevo.common.bean.organization.PathArrBean("200", "研发部"));
            com.quadevo.common.bean.organization.NormalMemberBean director = new com.quadevo.common.bean.organization.NormalMemberBean();
            director.userId = "10002";
            director.userName = "张三";
            director.isDirector = 1;
            org.adminList = new java.util.ArrayList<>();
            org.adminList.add(director);
            // normalMemberList is set to an empty list rather than left unset, and the only member
            // of adminList has isDirector 1.
            org.normalMemberList = new java.util.ArrayList<>();
            intent.putExtra("organization_detail", org);
            intent.putExtra("manageName", "张三");
            break;
            }
            // The member's userId 10002 is the same user as the director in the directory above.
            case "com.zalralix.ckg.ui.organization.orgmember.memberinfo.OrgMbMoreInfoActivity": {
            // OrgMemberInfoActivity passes the loaded member
            com.quadevo.common.bean.organization.OrgMemberBean member = new com.quadevo.common.bean.organization.OrgMemberBean();
            member.userId = "10002";
            member.jobNumber = "工程师";
            member.telephone = "010-12345678";
            intent.putExtra("orgMemberBean", member);
            break;
            }
            // id "200" is the same directory id as dirInfo.dirId in the organization case.
            case "com.zalralix.ckg.ui.organization.orgmember.memberinfo.OrgMemberInfoActivity":
            // OrgMemberDepartmentFragment / NewOrgMemberActivity: the directory, the viewer's role, the member
            intent.putExtra("id", "200");
            intent.putExtra("role", 5);
            intent.putExtra("user_id", "10002");
            break;
            // The two poster screens differ only in the type String they receive: "bg_activity"
            // here and "bg_group_logo" below.
            case "com.zalralix.ckg.ui.selector.image.UploadPosterActivity":
            // CreaterActActivity
            intent.putExtra("type", "bg_activity");
            break;
            case "com.zalralix.ckg.ui.host.find.select_image.CreGropUploadPosterActivity":
            // BaseJumpPage.startGroupImageUpload
            intent.putExtra("type", "bg_group_logo");
            break;
            // The "url" extra holds text that is not a URL, which is the plain-text path the
            // existing comment names.
            case "com.zalralix.ckg.ui.zingcode.TDCshowActivity":
            // DealQRCodeUtil: a scanned code that is plain text
            intent.putExtra("url", "hello 二维码");
            break;
            case "com.zalralix.ckg.ui.host.contact.enterprise.EnterpriseLocationH5Activity":
            // ChatFragment sub menu of type 3: an H5 package to download and open
            intent.putExtra("h5Package", "http://127.0.0.1:1/h5/package.zip");
            intent.putExtra("h5PackageName", "testh5");
            break;
            // message_id is a long here but a String for the merged-message screen below; a Bundle
            // getter of the other type returns its default value instead of the extra.
            case "com.zalralix.ckg.ui.message.ChatActivity":
            // CommonVar.startChatMsgActivity (BaseJumpPage): a one-to-one chat
            intent.putExtra("to_uid", "10002");
            intent.putExtra("gid", "0");
            intent.putExtra("CHAT_TYPE", 0);
            intent.putExtra("theme_id", "0");
            intent.putExtra("message_id", 0L);
            break;
            case "com.zalralix.ckg.ui.message.MergeMsgDetailActivity":
            // MergeLeftMsgDelegate / MergeRightMsgDelegate: the merged message's id (not stored here -> toast and close)
            intent.putExtra("message_id", "sweep-merge-1");
            intent.putExtra("CHAT_TYPE", 0);
            intent.putExtra("to_uid", "10002");
            intent.putExtra("gid", "0");
            intent.putExtra("theme_id", "0");
            break;
            // The notice is saved to the database before the intent is filled, because only its id
            // travels in the intent and the screen has to find the message by that id.
            case "com.zalralix.ckg.ui.message.group.GroupNoticeDetailActivity": {
            // GroupNoticeLeftDelegate: the id of a stored group-notice message
            com.quadevo.xmpp.xmpp.bean.Message notice = new com.quadevo.xmpp.xmpp.bean.Message("10002", "0");
            notice.message_id = "sweep-notice-1";
            notice.gid = "20001";
            notice.themeId = "0";
            notice.fromNick = "张三";
            notice.body = "群公告";
            notice.extend_type = "group_notice";
            notice.created = System.currentTimeMillis();
            // Each call for this screen writes the notice again under the same message id
            // "sweep-notice-1", and created comes from the clock, so its value changes from one
            // call to the next.
            com.quadevo.common.sqlite.SQLiteDBService.getInstance().saveGroupMessageByMsg(notice);
            intent.putExtra("messageId", "sweep-notice-1");
            break;
            }
            // gid "20001" matches the group of the stored notice above, and uid is the logged-in
            // user.
            case "com.zalralix.ckg.ui.message.group.groupdetail.ActEditGroupIntroduction":
            // (no caller in code) the group owner's uid, the current introduction and the group id
            intent.putExtra("uid", "10001");
            intent.putExtra("content", "群介绍");
            intent.putExtra("gid", "20001");
            break;
            // The latitude and longitude Strings given to MapBean equal the numbers in its LatLng,
            // so both forms hold the same point.
            case "com.zalralix.ckg.ui.message.map.MapAddressEditActivity":
            // BaseJumpPage.startMapAddressEdit
            intent.putExtra("addr", new com.quadevo.common.bean.MapBean("39.908", "116.397", "天安门", "北京市东城区长安街", "北京市",
            new com.baidu.mapapi.model.LatLng(39.908, 116.397)));
            intent.putExtra("chart_type", 0);
            intent.putExtra("subject_id", "0");
            intent.putExtra("subject_id_name", "默认主题");
            break;
            case "com.zalralix.ckg.ui.message.map.MapPathActivity":
            // BaseJumpPage.startMapPath
            intent.putExtra("lat", "39.908");
            intent.putExtra("lng", "116.397");
            intent.putExtra("addr", "北京市东城区长安街");
            intent.putExtra("address_tag", "天安门");
            break;
            // from and to_uid are both the other user, since the signed message arrives from that
            // user in a one-to-one chat.
            case "com.zalralix.ckg.ui.message.signed.ActSignedDetail":
            // MsgCenterDelegate (signed_update in a one-to-one chat)
            intent.putExtra("type", 2);
            intent.putExtra("to_uid", "10002");
            intent.putExtra("message_id", "sweep-signed-1");
            intent.putExtra("from", "10002");
            break;
            case "com.zalralix.ckg.ui.message.video.VideoPlayActivity":
            // PublishPostActivity / HomeSendActivity: a local video path
            intent.putExtra("video_path", "/sdcard/ckg/sweep.mp4");
            break;
            // createBy on the bean and the hostId extra are both 10002, so the room's creator and
            // its host are the same user.
            case "com.zalralix.ckg.ui.videocall.VideoLiveActivity": {
            // ChatActivity / MainActivity / VideoLivePreActivity pass the created or joined live room
            com.quadevo.common.bean.live.CreateLiveBean live = new com.quadevo.common.bean.live.CreateLiveBean();
            live.channelName = "live10001"; live.rtctoken = "rtc"; live.rtmtoken = "rtm"; live.createBy = 10002; live.memberType = 1;
            intent.putExtra("CreateLiveBean", live); intent.putExtra("type", 0); intent.putExtra("liveName", ""); intent.putExtra("hostId", 10002);
            break;
            }
            case "com.zalralix.ckg.ui.work.memo.AddRemindMemoActivity": intent.putExtra("type", "add"); intent.putExtra("isTrue", true); break;
            case "com.zalralix.ckg.ui.videocall.VideoInviteActivity": intent.putExtra("channelName", "meeting10001"); intent.putExtra("inviteName", "张三"); intent.putExtra("meetingType", 2); intent.putExtra("inviteMsg", ""); break;
            // h5_location_path is h5_location_url followed by a #/fav fragment.
            case "com.zalralix.ckg.ui.html.AccountManageActivity": intent.putExtra("h5_location_url", "/account.html"); intent.putExtra("h5_location_path", "/account.html#/fav"); intent.putExtra("title_name", "我的收藏"); intent.putExtra("h5_type", 0); break;
            case "com.zalralix.ckg.ui.html.wifi.H5GetWifiActivity": intent.putExtra("attendance_setting_id", "1"); break;
            case "com.zalralix.ckg.ui.shared.file.SharedFileSecondActivity": intent.putExtra("folderId", "101"); intent.putExtra("folderName", "项目资料"); intent.putExtra("roleType", 1); intent.putExtra("startType", 0); break;
            case "com.zalralix.ckg.ui.work.todo.NewCreateTodoActivity": intent.putExtra("type", 0); break;
            // Activities listed in no case are started with the intent as the caller built it.
            default:
                break;
        }
    }
}
