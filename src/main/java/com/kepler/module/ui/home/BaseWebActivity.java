/*
 * Hosts an AgentWeb page for subclasses. onCreate inflates the view binding, styles the status bar
 * and builds the web view inside webContainer, loading the Koin property "webUrl" and registering
 * the subclass's JavaScript objects. Resume, pause and destroy are forwarded to AgentWeb's
 * WebLifeCycle, and each pause also sends the app version to the page through callJs. A back press
 * steps back in web history only when the current URL matches no white-list pattern and history
 * exists; otherwise it goes to the exit handler. webAgent stays null until initWebView, and every
 * method that uses it checks for null.
 */
package com.kepler.module.ui.home;

import android.graphics.Color;
import android.os.Bundle;
import android.webkit.WebView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.QuickCallJs;
import com.just.agentweb.WebCreator;
import com.just.agentweb.WebLifeCycle;

import common.ui.base.core.DoubleBackExitHandler;
import common.ui.base.core.ExitHandler;
import common.ui.base.core.R;
import common.ui.base.core.databinding.ActivityWebBinding;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.Regex;

import org.koin.java.KoinJavaComponent;

public abstract class BaseWebActivity extends AppCompatActivity {

    /**
     * Built on the first getExitHelper call, so no exit handler exists until a back press needs
     * one.
     */
    private final Lazy exitHandlerLazy = LazyKt.lazy(new ExitHandlerInitializer());
    /**
     * Inflated on the first getBinding call, which onCreate makes for setContentView.
     */
    private final Lazy bindingLazy = LazyKt.lazy(new BindingInitializer());

    private AgentWeb webAgent;

    /**
     * Patterns must match the whole URL because onBackPressed uses Regex.matches. ".*login.*"
     * therefore matches any URL containing login.
     */
    private final List<String> whiteListPatterns = CollectionsKt.listOf(".*login.*");

    private ActivityWebBinding getBinding() {
        return (ActivityWebBinding) this.bindingLazy.getValue();
    }

    private void initStatusBar() {
        BarUtils.setStatusBarColor(this, Color.BLACK);
        BarUtils.setStatusBarLightMode(this, false);
        // Adds a top margin equal to the status bar height so the page starts below the bar.
        BarUtils.addMarginTopEqualStatusBarHeight(getBinding().webContainer);
    }

    /**
     * The result is registered in the page as the JavaScript object "android", once per
     * initWebView.
     */
    protected abstract Object createJsInterface();

    /**
     * May return null, in which case no "revisionInterface" object is added.
     */
    protected abstract Object createRevisionInterface();

    public final AgentWeb getAgentWeb() {
        return this.webAgent;
    }

    protected ExitHandler getExitHelper() {
        return (ExitHandler) this.exitHandlerLazy.getValue();
    }

    /**
     * Subclasses may override this. A URL matching any pattern makes back presses skip web
     * history, and an empty list lets every URL use it.
     */
    protected List<String> getWhiteList() {
        return this.whiteListPatterns;
    }

    private void initWebView() {
        // The web view fills the container in both directions.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Builds the AgentWeb inside webContainer with the default progress indicator. go then
        // starts loading.
        AgentWeb.PreAgentWeb preAgentWeb = AgentWeb.with(this).setAgentWebParent(getBinding().webContainer, layoutParams).useDefaultIndicator().createAgentWeb().ready();
        String url = KoinJavaComponent.getKoin().getProperty("webUrl");
        // A missing "webUrl" becomes "", so loading always receives a non-null string.
        if (url == null) {
            url = "";
        }
        AgentWeb agentWeb = preAgentWeb.go(url);
        agentWeb.getJsInterfaceHolder().addJavaObject("android", createJsInterface());
        Object revisionInterface = createRevisionInterface();
        if (revisionInterface != null) {
            agentWeb.getJsInterfaceHolder().addJavaObject("revisionInterface", revisionInterface);
        }
        // Stored only after both objects are added, so callJs and the lifecycle forwards stay
        // no-ops until setup completes.
        this.webAgent = agentWeb;
    }

    /**
     * Runs a page function through AgentWeb's JS accessor, passing a copy of args. It does nothing
     * if webAgent or the accessor is null.
     */
    protected final void callJs(String method, String... args) {
        // Throws at once if method or args is null, before any web access.
        Intrinsics.checkNotNullParameter(method, "method");
        Intrinsics.checkNotNullParameter(args, "params");
        AgentWeb mWebAgent = this.webAgent;
        if (mWebAgent != null) {
            QuickCallJs jsInvoker = mWebAgent.getJsAccessEntrace();
            if (jsInvoker != null) {
                jsInvoker.quickCallJs(method, Arrays.copyOf(args, args.length));
            }
        }
    }

    @Override
    public void onBackPressed() {
        boolean canGoBackFlag;
        String url;
        WebCreator webCreator;
        WebView webView;
        AgentWeb agent = this.webAgent;
        Boolean isInWhiteList = null;
        // A missing agent, creator or view leaves url null.
        if (agent == null || (webCreator = agent.getWebCreator()) == null || (webView = webCreator.getWebView()) == null) {
            url = null;
        } else {
            url = webView.getUrl();
        }
        // isInWhiteList ends as null when there is no URL, TRUE when any pattern matches, and
        // FALSE otherwise, including for an empty list.
        if (url == null) {
            isInWhiteList = null;
        } else {
            List<String> whiteList = getWhiteList();
            boolean matched = true;
            boolean isCollection = whiteList instanceof Collection;
            if (isCollection && whiteList.isEmpty()) {
                matched = false;
            } else {
                Iterator<String> it = whiteList.iterator();
                while (true) {
                    if (it.hasNext()) {
                        // Stops at the first matching pattern, with matched still true.
                        if (new Regex(it.next()).matches(url)) {
                            break;
                        }
                    } else {
                        matched = false;
                        break;
                    }
                }
            }
            isInWhiteList = Boolean.valueOf(matched);
        }
        Boolean bool = Boolean.FALSE;
        // Only an explicit FALSE allows web back navigation. A URL containing login gives TRUE and
        // a missing URL gives null, and both go to the exit handler.
        if (!Intrinsics.areEqual(isInWhiteList, bool)) {
            canGoBackFlag = false;
        } else {
            AgentWeb agent2 = this.webAgent;
            if (agent2 == null || (webCreator = agent2.getWebCreator()) == null || (webView = webCreator.getWebView()) == null) {
                canGoBackFlag = false;
            } else {
                // Even an unlisted URL falls to the exit handler when the view has no history.
                canGoBackFlag = webView.canGoBack();
            }
        }
        if (!canGoBackFlag) {
            getExitHelper().onBackPressed(this);
            return;
        }
        AgentWeb agent3 = this.webAgent;
        if (agent3 != null) {
            // Reached only when canGoBack was true.
            agent3.back();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This first getBinding call inflates the layout, so the later steps reuse the same
        // webContainer that is on screen.
        setContentView(getBinding().getRoot());
        KeyboardUtils.fixAndroidBug5497(this);
        initStatusBar();
        initWebView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AgentWeb mWebAgent = this.webAgent;
        if (mWebAgent != null) {
            WebLifeCycle webLifecycle = mWebAgent.getWebLifeCycle();
            if (webLifecycle != null) {
                // Destroy is forwarded only after super.onDestroy has run.
                webLifecycle.onDestroy();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        AgentWeb mWebAgent = this.webAgent;
        if (mWebAgent != null) {
            WebLifeCycle webLifecycle = mWebAgent.getWebLifeCycle();
            if (webLifecycle != null) {
                webLifecycle.onPause();
            }
        }
        // With version name 1.2.0, this builds {"version":"1.2.0","type":"1"}.
        String versionJson = "{\"version\":\"" + AppUtils.getAppVersionName() + "\",\"type\":\"1\"}";
        System.out.println(versionJson);
        // Sent on every pause, after the web lifecycle pause. callJs does nothing if the agent was
        // never set.
        callJs("checkVersionJs", versionJson);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AgentWeb mWebAgent = this.webAgent;
        if (mWebAgent != null) {
            WebLifeCycle webLifecycle = mWebAgent.getWebLifeCycle();
            if (webLifecycle != null) {
                webLifecycle.onResume();
            }
        }
    }

    /**
     * Lazy initializer for bindingLazy. invoke runs at most once and inflates ActivityWebBinding
     * with this activity's inflater.
     */
    final class BindingInitializer extends Lambda<Object> implements Function0<Object> {
        BindingInitializer() {
            super(0);
        }

        @Override
        public Object invoke() {
            return ActivityWebBinding.inflate(BaseWebActivity.this.getLayoutInflater());
        }
    }

    /**
     * Lazy initializer for exitHandlerLazy. It builds a DoubleBackExitHandler from 1500L and the
     * exit confirmation string resource.
     */
    final class ExitHandlerInitializer extends Lambda<Object> implements Function0<Object> {
        ExitHandlerInitializer() {
            super(0);
        }

        @Override
        public Object invoke() {
            String string = BaseWebActivity.this.getString(R.string.string_common_exit_ensure);
            return new DoubleBackExitHandler(1500L, string);
        }
    }
}
