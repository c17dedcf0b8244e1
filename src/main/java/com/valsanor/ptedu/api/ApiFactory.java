package com.valsanor.ptedu.api;

import com.valsanor.ptedu.api.app.contract.AppInfoApiContract;
import com.valsanor.ptedu.api.app.contract.PropApiContract;
import com.valsanor.ptedu.api.app.AppInfoApi;
import com.valsanor.ptedu.api.app.PropApi;
import com.valsanor.ptedu.api.app.WebBridge;
import com.valsanor.ptedu.listener.ActionListener;
import com.valsanor.ptedu.listener.FileEventListener;
import com.valsanor.ptedu.listener.LessonListener;
import com.valsanor.ptedu.listener.MoveListener;
import com.valsanor.ptedu.listener.Refreshable;
import com.valsanor.ptedu.listener.RenameListener;
import com.valsanor.ptedu.listener.RepositoryListener;
import com.valsanor.ptedu.listener.SelectListener;
import com.valsanor.ptedu.listener.Selectable;
import com.valsanor.ptedu.listener.StateCallback;
import com.valsanor.ptedu.listener.ToggleListener;
import com.valsanor.ptedu.listener.TreeListener;
import com.valsanor.ptedu.listener.ValueListener;
import com.valsanor.ptedu.account.AccountPresenter;
import com.valsanor.ptedu.api.service.impl.ActionListenerImpl;
import com.valsanor.ptedu.api.service.impl.FileEventListenerImpl;
import com.valsanor.ptedu.api.service.impl.MoveListenerImpl;
import com.valsanor.ptedu.api.service.impl.RefreshableImpl;
import com.valsanor.ptedu.api.service.impl.RenameListenerImpl;
import com.valsanor.ptedu.api.service.impl.SelectListenerImpl;
import com.valsanor.ptedu.api.service.impl.SelectableImpl;
import com.valsanor.ptedu.api.service.impl.StateCallbackImpl;
import com.valsanor.ptedu.api.service.impl.ToggleListenerImpl;
import com.valsanor.ptedu.api.service.impl.TreeListenerImpl;
import com.valsanor.ptedu.account.UserPresenter;
import com.valsanor.ptedu.api.service.impl.ValueListenerImpl;

import m.query.main.MQManager;

/**
 * Each of() call and each accessor builds a new instance bound to the given manager. Nothing is
 * reused between calls, so any lasting state lives in statics or manager properties, such as the
 * config in AppInfoApi.
 */
public class ApiFactory {
    MQManager manager;

    /**
     * Cheap to create, since it only holds the manager.
     */
    public static ApiFactory of(MQManager $){
        ApiFactory apiFactory=new ApiFactory();
        apiFactory.manager =$;
        return apiFactory;
    }

    public AppInfoApiContract auth(){
        return new AppInfoApi(manager);
    }

    public PropApiContract prop(){
        return new PropApi(manager);
    }

    public FileEventListener user(){
        return new FileEventListenerImpl(manager);
    }

    public TreeListener config(){
        return new TreeListenerImpl(manager);
    }

    public Refreshable refreshable(){
        return new RefreshableImpl(manager);
    }

    public Selectable cache(){
        return new SelectableImpl(manager);
    }

    public WebBridge web(){
        return new WebBridge(manager);
    }

    public ToggleListener course(){
        return new ToggleListenerImpl(manager);
    }

    public MoveListener order(){
        return new MoveListenerImpl(manager);
    }

    public RenameListener comment(){
        return new RenameListenerImpl(manager);
    }

    public SelectListener article(){
        return new SelectListenerImpl(manager);
    }

    public ActionListener question(){
        return new ActionListenerImpl(manager);
    }

    public ValueListener favorite(){
        return new ValueListenerImpl(manager);
    }

    public StateCallback chat(){
        return new StateCallbackImpl(manager);
    }

    /**
     * BaseApi.request goes through this accessor to get the access token, so every API request
     * depends on what it returns. Names here do not follow the returned types, and callers rely on
     * the names as they stand.
     */
    public RepositoryListener feedback(){
        return new AccountPresenter(manager);
    }

    public LessonListener download(){
        return new UserPresenter(manager);
    }


}
