/*
 * Extends the OkGo callback so every request carries three fixed device parameters and every
 * response body is parsed into the subclass's type argument. When the parsed value is a BaseResult
 * with code 666, an EventBus event carrying its message is posted before the result is returned.
 */
package com.obdario.yhhd.client.okgocallback;

import android.os.Build;

import com.google.gson.stream.JsonReader;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.request.BaseRequest;
import com.obdario.yhhd.client.bean.BaseResult;
import com.obdario.yhhd.client.bean.MessageEvent;
import com.obdario.yhhd.client.utils.JsonUtil;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

/**
 * 统一的json回调：请求前附加设备参数，解析后对 code 666 发送全局事件
 */
public abstract class JsonCallback<T> extends AbsCallback<T> {
    @Override
    public void onBefore(BaseRequest request) {
        super.onBefore(request);
        request.params("osType","1");
        request.params("osVersion",Build.VERSION.SDK_INT);
        request.params("deviceType","1");
    }

    @Override
    public T convertSuccess(Response response) throws Exception {
        //泛型的实际类型
        Type genType = getClass().getGenericSuperclass();
        // Reads T from the subclass, which must extend JsonCallback with a concrete type, e.g. new
        // JsonCallback<BaseResult>(){}; a raw subclass makes getGenericSuperclass return a plain
        // Class and this cast throws ClassCastException.
        Type type = ((ParameterizedType) genType).getActualTypeArguments()[0];

        JsonReader jsonReader = new JsonReader(response.body().charStream());

        T data = JsonUtil.fromJson( jsonReader,type);

        if (data instanceof BaseResult && ((BaseResult) data).getCode()==666) {
            MessageEvent event = new MessageEvent("666");
            event.what = 666;
            event.obj = ((BaseResult) data).getMsg();
            EventBus.getDefault().post(event);
        }

        //关闭流
        response.close();
        return data;
    }
}
