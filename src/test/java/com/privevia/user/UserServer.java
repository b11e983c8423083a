package com.privevia.user;

import com.privevia.assemble.foreground.AppContextProvider;
import com.privevia.network.TestServer;
import com.privevia.user.api.UserApi;
import com.privevia.user.api.domain.UserDO;
import com.privevia.user.storage.LoginManager;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import stubserver.StubServer;

/** Test rule: the replacement server in-process on 127.0.0.1 as the JVM's HTTP proxy, and the app context set. */
public class UserServer extends ExternalResource {

    public StubServer server;

    @Override
    protected void before() throws Throwable {
        AppContextProvider.init(RuntimeEnvironment.getApplication());
        server = new StubServer(0, StubServer.defaultDataDir()).start();
        server.useAsProxy();
    }

    @Override
    protected void after() {
        server.stop();
    }

    /** Runs the main looper until the condition holds (answers come from OkHttp threads). */
    public static void await(Callable<Boolean> condition) throws Exception {
        TestServer.await(condition);
    }

    /** Registers the phone on the server through UserApi and keeps the user as logged in. */
    public UserDO login(String phone) throws Exception {
        final UserDO[] user = new UserDO[1];
        new UserApi().register(phone, "pw123456", new UserApi.ResultCallback<UserDO>() {
            @Override
            public void onSuccess(UserDO result) {
                user[0] = result;
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                throw new AssertionError(errorMsg);
            }
        });
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return user[0] != null;
            }
        });
        LoginManager.saveUser(user[0]);
        return user[0];
    }
}
