/*
 * Gives a Context-bound entry point to CommonDataStore. Each method looks up the shared store and
 * passes along the Context given at construction, so loading, saving and checking the stored
 * public keys use one preferences file. The store field is reassigned on every call and holds no
 * state of its own.
 */
package inc.aire.minimemaker.login;

import android.content.Context;

import inc.aire.minimemaker.session.RsaPublicKeyInfo;

public class LoginDataManager {

    private Context context;
    private CommonDataStore store;

    public LoginDataManager(Context context) {
        this.context = context;
    }

    public RsaPublicKeyInfo getKeyInfo() {
        store = CommonDataStore.getInstance();
        return store.loadCommonData(context);
    }

    public void setKeyInfo(RsaPublicKeyInfo publicKeyInfo) {
        store = CommonDataStore.getInstance();
        store.saveCommonData(context, publicKeyInfo);
    }

    public boolean hasKeyInfo() {
        store = CommonDataStore.getInstance();
        return store.hasCommonData(context);
    }

    /**
     * Performs a network request and needs no Context. The result is not saved until passed to
     * setKeyInfo.
     */
    public RsaPublicKeyInfo fetchKeyInfo() throws Exception {
        store = CommonDataStore.getInstance();
        return store.fetchCommonData();
    }
}
