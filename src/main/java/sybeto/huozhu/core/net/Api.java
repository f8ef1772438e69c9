package sybeto.huozhu.core.net;

/**
 * The server's address and the key of its encrypted replies.
 */
public class Api {
    /** Set with -Dhuozhu.baseUrl=...; the default is a server on this machine. */
    public static final String BaseUrl = System.getProperty("huozhu.baseUrl", "http://127.0.0.1:18086/api/");
    /**
     * An AES key must be 16, 24 or 32 UTF-8 bytes. This one is 16.
     */
    public static final String AesKey = "huozhu-msg-key16";
}
