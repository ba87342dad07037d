/*
 * MutableLiveData that mirrors its value in a plain field. setData both stores and notifies, using
 * setValue on the main thread and postValue on any other.
 */
package com.dranorex.fitness.coach.data;

import android.os.Looper;

import androidx.lifecycle.MutableLiveData;

/**
 * LiveData that also keeps its latest data, which can be replaced without notifying observers.
 */
public class BaseLiveData<T> extends MutableLiveData<T> {

    private T data;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            setValue(data);
        } else {
            // postValue delivers later, so getData() can already return the new value before
            // observers receive it.
            postValue(data);
        }
    }

    public void setDataWithoutObserve(T data) {
        this.data = data;
    }
}
