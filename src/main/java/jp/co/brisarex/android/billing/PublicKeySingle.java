package jp.co.brisarex.android.billing;

/**
 * 暗号鍵を保持するクラス - Hold a public key to the authentication
 */
public class PublicKeySingle {
    
    /**
     * Created eagerly, and the constructor is private, so getInstance always returns this one
     * object.
     */
    private static PublicKeySingle publicKeySingle = new PublicKeySingle();
    // Android Marketから提供された公開鍵 - A public key provided from the Android Market
    private static String publicKey = "";

    private PublicKeySingle() {
    }
    
    /**
     * PublicKeySingleオブジェクト取得 - Get PublicKeySingle object.
     * @return PublicKeySingleオブジェクト
     */
    public static PublicKeySingle getInstance() {
        return publicKeySingle;
    }
    
    /**
     * Android Marketから提供された公開鍵の取得 - Get Public key
     * @return publicKey
     */
    public String getPublicKey() {
        return publicKey;
    }
    
    /**
     * Android Marketから提供された公開鍵を設置 - set publicKey
     */
    public void setPublicKey(String publicKey) {
        // The key is a static field, so one setPublicKey call applies to every getInstance()
        // caller. It must run before getPublicKey is relied on.
        PublicKeySingle.publicKey = publicKey;
    }
}
