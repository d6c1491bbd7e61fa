/*
 * Keeps one paged list of blog posts per BlogType, fetches pages and deletes posts through xUtils
 * HTTP posts, and tells registered IBlogChangeListeners of each change or error. init must run
 * first, because it stores the Context that every request reads and puts the five per-type
 * BlogInfo entries that the other methods look up. A request reads the token and location from
 * SharedPreferencesUtil. Its callback appends the results to that type's entry and then notifies
 * listeners. setNeedReload and each successful page load set and clear the per-type reload flag
 * that isNeedReload reads.
 */
package com.lanlavia.smartpaw.manager;

import android.content.Context;
import android.text.TextUtils;

import com.lanlavia.smartpaw.R;
import com.lanlavia.smartpaw.listeners.CallBack;
import com.lanlavia.smartpaw.models.BlogInfo;
import com.lanlavia.smartpaw.models.BlogListResponseModel;
import com.lanlavia.smartpaw.models.BlogModel;
import com.lanlavia.smartpaw.models.BlogType;
import com.lanlavia.smartpaw.models.net.NetResultBaseModel;
import com.lanlavia.smartpaw.res.Resource;
import com.lanlavia.smartpaw.utils.MyLog;
import com.lanlavia.smartpaw.utils.NetworkUtil;
import com.lanlavia.smartpaw.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 列表帖子获取
 */

public class BlogManager {
    /**
     * Created lazily by getInstance and shared by every caller.
     */
    private static BlogManager sBlogManager;
    private Context mContext;
    /**
     * Listeners in registration order; addPetCircleChangeListener keeps each one at most once.
     */
    private List<IBlogChangeListener> mIBlogChangeListeners=new ArrayList<IBlogChangeListener>();
    /**
     * Per-type state: the accumulated posts, the next page to request and the reload flag. Only
     * the types put by init have entries.
     */
    private HashMap<BlogType,BlogInfo> mHashMap=new HashMap<BlogType, BlogInfo>();
    private final String TAG=getClass().getSimpleName();

    public static BlogManager getInstance(){
        if (sBlogManager==null){
            sBlogManager=new BlogManager();
        }
        return sBlogManager;
    }
    /**
     * Calling this again replaces every entry with a fresh BlogInfo, which drops the loaded posts
     * and pages.
     */
    public void init(Context context){
        mContext=context;
        mHashMap.put(BlogType.NEW,new BlogInfo());
        mHashMap.put(BlogType.HOT,new BlogInfo());
        mHashMap.put(BlogType.NEARBY,new BlogInfo());
        mHashMap.put(BlogType.FRIEND,new BlogInfo());
        mHashMap.put(BlogType.ME,new BlogInfo());
    }

    /**
     * Throws NullPointerException for a type with no entry, for example before init runs.
     */
    public boolean isNeedReload(BlogType type){
        return mHashMap.get(type).isNeedReload();
    }



    /**
     * A uid of -1 leaves out the uid parameter, because only a positive uid is sent.
     */
    public void requestBlogs(BlogType type, boolean isFirstPageLoad){
        requestBlogs(-1,type,isFirstPageLoad);
    }

    /**
     * @param uid
     * @param type
     * @param isFirstPageLoad 是否从第一页重新加载
     */
    public void requestBlogs(final int uid, final BlogType type, final boolean isFirstPageLoad){
        // With no token the request is dropped after logging, and listeners hear nothing.
        String token= SharedPreferencesUtil.getToken(mContext);
        if (TextUtils.isEmpty(token)){
            MyLog.e(TAG,"getBlogs(),token is null");
            return;
        }
        // When offline, listeners get the net_state_0_str message and no request is sent.
        if (!NetworkUtil.getInstance().isNetworkConnected(mContext)) {
            notifyBlogChangeError(mContext.getString(R.string.net_state_0_str));
            return;
        }
        RequestParams params=new RequestParams();
        params.setUri(Resource.SERVER_BASE_URL+ "/?r=blog/list");
        params.addBodyParameter("access_token",token);
        // The type goes to the server as its ordinal, so reordering the BlogType constants changes
        // the value sent.
        params.addBodyParameter("type",""+type.ordinal());
        params.addBodyParameter("lat", SharedPreferencesUtil.getLat(mContext));
        params.addBodyParameter("lng", SharedPreferencesUtil.getLng(mContext));
        if (uid>0)params.addBodyParameter("uid",uid+"");
        // A first-page load always sends page 0; a later load sends the page stored from the last
        // response. Example: the first load sends 0, the reply sets page 1, and the next load
        // sends 1.
        int page=0;
        if (!isFirstPageLoad) {
            page=mHashMap.get(type).getPage();
            // A stored page of -1 marks that no more pages exist, so listeners get at_last_page
            // and nothing is sent.
            if (page==-1){
                notifyBlogChangeError(mContext.getString(R.string.at_last_page));
                return;
            }
        }else {
            // The old list is dropped before sending, so onSuccess starts a new list instead of
            // appending to it.
            mHashMap.get(type).setBlogModels(null);//清楚原状态
        }

        params.addBodyParameter("page",String.valueOf(page));
        x.http().post(params,new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    MyLog.i(TAG, "getBlogs,onSuccess,result="+result);
                    NetResultBaseModel mNetResultBaseModel=new NetResultBaseModel();
                    BlogListResponseModel mBlogListResponseModel=mNetResultBaseModel.getResponse(result, BlogListResponseModel.class);
                    // A missing body or a state rejected by netResponseState gives the
                    // net_state_500_str error and leaves the stored entry as it was.
                    if(mBlogListResponseModel==null|| !mNetResultBaseModel.netResponseState(mContext,mBlogListResponseModel)) {
                        notifyBlogChangeError(mContext.getString(R.string.net_state_500_str));
                        return;
                    }
                    BlogInfo blogInfo=new BlogInfo();
                    List<BlogModel> blogModels;
                    // The existing list object is reused and grows in place, so a list that a
                    // listener got earlier also sees the appended posts.
                    if (mHashMap.get(type).getBlogModels()!=null) {
                        blogModels = mHashMap.get(type).getBlogModels();
                    }else {
                        blogModels = new ArrayList<BlogModel>();
                    }
                    blogModels.addAll(mBlogListResponseModel.data);
                    blogInfo.setBlogModels(blogModels);
                    // The entry is replaced by a new BlogInfo, so its page comes only from this
                    // response and its reload flag is cleared.
                    blogInfo.setPage(mBlogListResponseModel.page);
                    blogInfo.setNeedReload(false);
                    mHashMap.put(type,blogInfo);
                    notifyBlogChange(type);
                }else {
                    notifyBlogChangeError(mContext.getString(R.string.net_state_500_str));

                }

            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                MyLog.i(TAG, "getBlogs,onError,"+ex.getMessage());
                notifyBlogChangeError(mContext.getString(R.string.net_state_500_str));
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                MyLog.i(TAG, "getBlogs,onCancelled,"+cex.getMessage());
                // Cancellation is reported as a change with the type's current list, not as an
                // error.
                notifyBlogChange(type);
            }

            @Override
            public void onFinished() {
                MyLog.i(TAG, "getBlogs,onFinished");
            }
        });
    }
    /**
     * Returns the stored list itself, or null when the type has no entry or its list is null.
     */
    public List<BlogModel> getBlogModels(BlogType type){
        return mHashMap.containsKey(type)?mHashMap.get(type).getBlogModels():null;
    }
    /**
     * With no token this returns without calling callBack; when offline, only listeners get the
     * error and callBack is not called.
     */
    public void deleteBlog(final BlogModel blogModel,final CallBack<Boolean> callBack){
        String token= SharedPreferencesUtil.getToken(mContext);
        if (TextUtils.isEmpty(token)){
            MyLog.e(TAG,"deleteblog token is null");
            return;
        }
        if (!NetworkUtil.getInstance().isNetworkConnected(mContext)) {
            notifyBlogChangeError(mContext.getString(R.string.net_state_0_str));
            return;
        }
        RequestParams params=new RequestParams();
        params.setUri(Resource.SERVER_BASE_URL+ "/?r=blog/delete");
        params.addBodyParameter("access_token",token);
        params.addBodyParameter("bid",String.valueOf(blogModel.bid));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                NetResultBaseModel mNetResultBaseModel=new NetResultBaseModel();
                NetResultBaseModel mBlogdeleteResponse=mNetResultBaseModel.getResponse(result, NetResultBaseModel.class);
                // Only a reply accepted by netResponseState updates the cached lists; any other
                // reply reports net_state_500_str to both listeners and callBack.
                if (mNetResultBaseModel.netResponseState(mContext,mBlogdeleteResponse)){
                    // The blog is removed from every cached list that contains it, matched by
                    // BlogModel equality. callBack.onSuccess runs once, whether or not a list
                    // held it.
                    for (BlogType blogType:mHashMap.keySet()){
                        BlogInfo b=mHashMap.get(blogType);
                        List<BlogModel> blogModels= b.getBlogModels();
                        if (blogModels!=null && blogModels.contains(blogModel)){
                            blogModels.remove(blogModel);
                            notifyBlogChange(blogType);
                        }
                    }
                    if (callBack!=null)callBack.onSuccess(true);
                }else {
                    notifyBlogChangeError(mContext.getString(R.string.net_state_500_str));
                    if (callBack!=null)callBack.onError(mContext.getString(R.string.net_state_500_str));
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                notifyBlogChangeError(mContext.getString(R.string.net_state_500_str));
                if (callBack!=null)callBack.onError(mContext.getString(R.string.net_state_500_str));
            }

            // A cancelled delete calls neither the listeners nor callBack.
            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
    public void addPetCircleChangeListener(IBlogChangeListener iBlogChangeListener){
        if (!mIBlogChangeListeners.contains(iBlogChangeListener)){
            mIBlogChangeListeners.add(iBlogChangeListener);
        }
    }
    public void removePetCircleChangeListener(IBlogChangeListener iBlogChangeListener){
        if (mIBlogChangeListeners.contains(iBlogChangeListener)){
            mIBlogChangeListeners.remove(iBlogChangeListener);
        }
    }
    /**
     * Iterates over a copy, so a listener may add or remove listeners during its callback without
     * disturbing this loop. Each listener receives the list held in the type's entry, not a copy
     * of it.
     */
    private void notifyBlogChange(BlogType type){
        List<IBlogChangeListener> iBlogChangeListeners=new ArrayList<>(mIBlogChangeListeners);
        for (int i=0;i<iBlogChangeListeners.size();i++){
            iBlogChangeListeners.get(i).onBlogChange(type,mHashMap.get(type).getBlogModels());
        }
    }
    private void notifyBlogChangeError(String errorStr){
        List<IBlogChangeListener> iBlogChangeListeners=new ArrayList<>(mIBlogChangeListeners);
        for (int i=0;i<iBlogChangeListeners.size();i++){
            iBlogChangeListeners.get(i).onBlogChangeError(errorStr);
        }
    }
    /**
     * Flags every type for reload; a later successful page load of a type clears its flag.
     */
    public void setNeedReload() {
        for (BlogInfo mBlogInfo : mHashMap.values()) {
            mBlogInfo.setNeedReload(true);
        }
    }
    /**
     * Receives the type's current list after a load, a deletion or a cancelled load, and a message
     * string for any failure.
     */
    public interface IBlogChangeListener{
        public void onBlogChange(BlogType type, List<BlogModel> blogModels);
        public void onBlogChangeError(String errorStr);
    }
}
