// Stand-in for the Baidu game SDK's IResponse: the callback every BDGameSDK call answers through.
package com.baidu.gamesdk;

public interface IResponse<T> {
    void onResponse(int resultCode, String resultDesc, T extraData);
}
