/*
 * Loads, pages, updates and deletes media records from MediaDataBase on background threads, then
 * reports back through abstract UI callbacks. Each worker posts integer codes to messageHandler: 0
 * for start, 1 with the accumulated list, 2 for an update, -1 with an exception and -2 with the
 * deleted items. handleMessage maps each code to its onUI method. Paging state (page, type, aList)
 * belongs to one instance, so getCollectList or getLocalMediaFileList must run before loadNext to
 * set the type. The static current file and list carry a selection between screens.
 */
package com.melsatra.fragment.medialibrary;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.obbelio.R;
import com.melsatra.app.NetViewApp;
import com.melsatra.sqlite.NVDbException;

import java.util.ArrayList;
import java.util.List;

public abstract class MediaLibraryManager {

    public static final int TYPE_COLLECT = 10;

    /**
     * Page size: every database query asks for 12 records per page.
     */
    private static final int COUNT_MAX = 12;
    static NMediaFile file;
    /**
     * Static, so it is shared by all managers and outlives any single screen.
     */
    static List<NMediaFile> gList = new ArrayList<NMediaFile>();
    private int page = 1;
    private int type = 2;
    List<NMediaFile> aList = new ArrayList<NMediaFile>();

    public static void setCurrMediaFile(NMediaFile f){
    file = f;
}
    public static NMediaFile getCurrMediaFile(){
        return file;
    }
    /**
     * Moves the entry with the same mid as f to the front and puts f itself there; mids [4, 7, 9]
     * with f of mid 9 become [9, 4, 7]. The caller's list is stored and reordered in place, not
     * copied.
     */
    public static void setCurrMediaFileList(List<NMediaFile> fList,NMediaFile f){
        gList = fList;
        int g = 0;
        for( int i=0;i<gList.size();i++ ){
            if( gList.get(i).getMid() == f.getMid() ){
                g = i;
                break;
            }
        }
        gList.remove(g);
        gList.add(0, f);
    }
    public static List<NMediaFile> getCurrMediaFileList(){
        return gList;
    }
    public MediaLibraryManager(Activity activity) {
        this.activity = activity;
    }
    public void updateMediaFile(final NMediaFile file){
        new Thread(new Runnable() {
            @Override
            public void run() {
                messageHandler.sendEmptyMessage(0);
                Message msg = new Message();
                msg.what = 2;
                try {
                    // On NVDbException msg.obj stays null, so onUIUpadteScuess receives null.
                    MediaDataBase.getInstanc(activity).updateNMediaFile(file, NetViewApp.getUid());
                    msg.obj = file;
                } catch (NVDbException e) {
                    e.printStackTrace();
                }
                messageHandler.sendMessage(msg);
            }
        }).start();
    }

    public void getCollectList(Long uid,int type){
        setPage(true);
        this.type = type;
        find(uid, type, true, true);
    }
    public void getLocalMediaFileList(Long uid,int type){
        setPage(true);
        this.type = type;
        find(uid, type, false, true);
    }
    public void loadNext(Long uid){
        // Advances page before querying; after a reset to 0, the first loadNext queries page 1.
        setPage(false);
        // Reuses the type stored by the last reset call and picks the collect query for
        // TYPE_COLLECT.
        if( type == TYPE_COLLECT ) {
            find(uid, type, true, false);
        } else {
            find(uid, type, false, false);
        }
    }
    /**
     * isRest true sets page to 0 for a fresh load; false increments it to fetch the next page.
     */
    private void setPage(boolean isRest){
        if(isRest){
            page = 0;
        } else {
            page++;
        }
    }
    private void find(final Long uid,final int type,final boolean isCollect,final boolean isRest){
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Code 0 shows the loading overlay on the UI thread before the query starts.
                messageHandler.sendEmptyMessage(0);
                Message msg = new Message();
                List<NMediaFile> nList = new ArrayList<NMediaFile>();
                try {
                    if(isCollect){
                        nList = MediaDataBase.getInstanc(activity).getCollectList( uid , COUNT_MAX , page);
                    } else {
                        nList = MediaDataBase.getInstanc(activity).getNMediaFileList( type , uid , COUNT_MAX , page);
                    }
                    // A reset replaces aList with the new page; a next-page load appends to it
                    // only when aList already holds items.
                    if(isRest){
                        aList = nList;
                    } else {
                        if(!aList.isEmpty()){
                            aList.addAll(nList);
                        }
                    }
                } catch (NVDbException e) {
                    e.printStackTrace();
                    Message msg2 = new Message();
                    msg2.obj = e;
                    msg2.what = -1;
                    messageHandler.sendMessage(msg2);
                }
                msg.what = 1;
                // msg.obj is aList itself, so the UI receives the manager's whole accumulated list
                // rather than only the latest page.
                msg.obj = aList;
                messageHandler.sendMessage(msg);
            }
        }).start();
    }
    public void deleteMediaFileList( final List<NMediaFile> list,final Long uid, final List<View> vlist, final boolean needFinshActivity){
        // Deletion waits on this confirmation dialog; Cancel only dismisses it.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.attention)
                .setMessage(R.string.if_del)
                .setNegativeButton(R.string.cancel_str, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton(R.string.ok_str, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteFileList(list,uid);
                dialog.dismiss();
                // Views are hidden and the activity is finished as soon as the delete thread
                // starts, without waiting for it to end.
                if(vlist!=null){
                    for ( View view :vlist) {
                        view.setVisibility(View.INVISIBLE);
                    }
                }
                if(needFinshActivity){
                    activity.finish();
                }
            }
        }).show();
    }
    private void deleteFileList( final List<NMediaFile> list,final Long uid){
        // Removing the items from aList before the thread starts keeps them out of any later list
        // messages.
        aList.removeAll(list);
        new Thread(new Runnable() {
            @Override
            public void run() {
                messageHandler.sendEmptyMessage(0);
                // Each entry's own delete runs first, then its database rows are removed for uid;
                // a database error is only printed, and -2 is still posted.
                for (NMediaFile f :list) {
                    f.delete();
                }
                try {
                    MediaDataBase.getInstanc(activity).deleteNMediaList(list, uid);
                } catch (NVDbException e) {
                    e.printStackTrace();
                }
                Message msg = new Message();
                msg.what = -2;
                msg.obj = list;
                messageHandler.sendMessage(msg);
            }
        }).start();
    }
    /**
     * Created along with the manager, so it binds to the constructing thread's Looper;
     * constructing on the main thread makes every onUI callback run there.
     */
    Handler messageHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // start
                    onUIStart();
                    break;
                case 1:
                    // success;
                    // handler response file list
                    onUIScuess(( List<NMediaFile>)msg.obj);
                    break;
                case 2:
                    onUIUpadteScuess((NMediaFile)msg.obj);
                    break;
                case -1:
                    // error ;
                    onUIError( (Exception)msg.obj);
                    break;
                case -2:
                    onUIDeleteScuess((List<NMediaFile>)msg.obj);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    Activity activity;
    public abstract void onUIUpadteScuess(NMediaFile file );
    public abstract void onUIStart(   );
    public abstract void onUIScuess(  List<NMediaFile> list );
    public abstract void onUIError(   Exception e );
    public abstract void onUIDeleteScuess ( List<NMediaFile> list);
}
