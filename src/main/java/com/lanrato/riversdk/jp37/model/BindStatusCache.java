/*
 * Keeps one process-wide, in-memory copy of each platform's bind status, nick name and account id,
 * and fills any empty field lazily from AccountPrefs. init must run with a Context before the
 * getters can read storage; until then they return what is held in memory, which starts as the
 * empty string. Setters change only the in-memory copy, and clear empties every field so the next
 * getter call reloads it from storage. BindPresenter reads the status and nick name getters to
 * build each reply to the bind page.
 */
package com.lanrato.riversdk.jp37.model;

import android.content.Context;

import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.jp37.login.storage.AccountPrefs;

public class BindStatusCache {
    public static final String TAG="JPUserInformation";
    /**
     * volatile so that the unsynchronized null test in getInstance never sees a half-built
     * instance published by another thread.
     */
    private static volatile BindStatusCache instance=null;
    private Context context;
    /**
     * Fetched once when the singleton is built; init fetches it again only if it is null.
     */
    private  AccountPrefs storage = AccountPrefs.getInstance();
    private boolean initialized = false;

    private String gpBindStatus="";
    private String fbBindStatus="";
    private String twBindStatus="";
    private String gpNickName="";
    private String fbNickName="";
    private String twNickName="";
    private String gpAccountId="";
    private String fbAccountId="";
    private String twAccountId="";

    /**
     * Zero-length array used only as the monitor for creating the singleton.
     */
    private static byte []lock=new byte[0];

    private BindStatusCache(){

    }

    /**
     * Double-checked locking: the outer test avoids taking the lock on every call, and the inner
     * test stops two threads that both saw null from building two instances.
     */
    public static BindStatusCache getInstance(){
        if(instance==null){
            synchronized (lock){
                if(instance==null){
                    instance=new BindStatusCache();
                }
            }
        }
       return instance;

    }

    /**
     * Only the memory copy is reset; values already in AccountPrefs stay, so each getter reloads
     * them on its next call once a context is set.
     */
    public void clear(){
        gpBindStatus="";
        fbBindStatus="";
        twBindStatus="";
        gpNickName="";
        fbNickName="";
        twNickName="";
        gpAccountId="";
        fbAccountId="";
        twAccountId="";
    }

    /**
     * Lazy read: when the held value is empty and init has supplied a context, the stored value
     * replaces it and is returned. A stored empty value is looked up again on every call, because
     * the field stays empty. The other getters follow the same pattern.
     */
    public String gpBindStatus(){
        if(StringUtils.isEmpty(gpBindStatus)){
            if(context!=null&&storage!=null){
                gpBindStatus=storage.getGpBindStatus(context);
            }
        }
        return gpBindStatus;
    }
    public String fbBindStatus(){
        if(StringUtils.isEmpty(fbBindStatus)){
            if(context!=null&&storage!=null){
                fbBindStatus=storage.getFbBindStatus(context);
            }
        }
        return fbBindStatus;
    }
    public String twBindStatus(){
        if(StringUtils.isEmpty(twBindStatus)){
            if(context!=null&&storage!=null){
                twBindStatus=storage.getTwBindStatus(context);
            }
        }
        return twBindStatus;
    }

    /**
     * Writes memory only and saves nothing to AccountPrefs, so after clear the getter returns the
     * stored value instead of this one.
     */
    public void setTwBindStatus(String twBindStatus) {
        this.twBindStatus = twBindStatus;
    }

    public void setGpNickName(String gpNickName) {
        this.gpNickName = gpNickName;
    }

    public void setFbNickName(String fbNickName) {
        this.fbNickName = fbNickName;
    }

    public void setTwNickName(String twNickName) {
        this.twNickName = twNickName;
    }

    public void setGpAccountId(String gpAccountId) {
        this.gpAccountId = gpAccountId;
    }

    public void setFbAccountId(String fbAccountId) {
        this.fbAccountId = fbAccountId;
    }

    public void setTwAccountId(String twAccountId) {
        this.twAccountId = twAccountId;
    }

    public String gpNickName(){
        if(StringUtils.isEmpty(gpNickName)){
            if(context!=null&&storage!=null){
                gpNickName=storage.getGpNickName(context);
            }
        }
        return gpNickName;
    }
    public String fbNickName(){
        if(StringUtils.isEmpty(fbNickName)){
            if(context!=null&&storage!=null){
                fbNickName=storage.getFbNickName(context);
            }
        }
        return fbNickName;
    }
    public String twNickName(){
        if(StringUtils.isEmpty(twNickName)){
            if(context!=null&&storage!=null){
                twNickName=storage.getTwNickName(context);
            }
        }
        return twNickName;
    }
    public String gpAccountId(){
        if(StringUtils.isEmpty(gpAccountId)){
            if(context!=null&&storage!=null){
                gpAccountId=storage.getGpAccountId(context);
            }
        }
        return gpAccountId;
    }
    public String fbAccountId(){

        if(StringUtils.isEmpty(fbAccountId)){
            if(context!=null&&storage!=null){
                fbAccountId=storage.getFbAccountId(context);
            }
        }
        return fbAccountId;
    }
    public String twAccountId(){
        if(StringUtils.isEmpty(twAccountId)){
            if(context!=null&&storage!=null){
                twAccountId=storage.getTwAccountId(context);
            }
        }
        return twAccountId;
    }



    /**
     * Only the first context is kept, and it is kept as its application context so the singleton
     * holds no Activity; later calls leave it unchanged.
     */
    public void init(Context context){
        if(this.context==null){
            this.context=context.getApplicationContext();
        }
        if(storage==null){
            storage= AccountPrefs.getInstance();
        }
    }


    public void setFbBindStatus(String fbBindStatus) {
        this.fbBindStatus = fbBindStatus;
    }

    public void setGpBindStatus(String gpBindStatus) {
        this.gpBindStatus = gpBindStatus;
    }
}
