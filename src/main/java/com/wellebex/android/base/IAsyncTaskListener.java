package com.wellebex.android.base;

/**
 * 异步任务完成之后接收通知的接口
 */
public interface IAsyncTaskListener {

    /**
     * 通知下载完成是执行的方法
     */
    public void onReturnAsyncTaskResult();
}
