/*
 * Checked, so callers must handle it, and keeps the underlying failure as its cause.
 */
package com.ralmerex.SocialNetwork.library.digest;

/**
 * Description:参数加密失败
 */
public class DigestException extends Exception {

    public DigestException(String message, Throwable cause) {
        super(message, cause);
    }
}
