/*
 * Callback interface that delivers a single result of type T through success.
 */
package com.elratia.adapters;

public interface OnCompleteListener<T> {

    void success(T result);
}
