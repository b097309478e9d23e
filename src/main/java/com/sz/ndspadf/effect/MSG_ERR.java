package com.sz.ndspadf.effect;

/**
 * The values -1 to -8 and -10 equal those in API_RETURN_VALUE; -9 exists only here.
 */
public interface MSG_ERR
{
	int MSG_ERR_NULL = 0;
	/* 与调音器通信过程中 数据交互 的错误 */
	int MSG_ERR = -1; // 未知错误
	int MSG_ERR_DISCONNECT = -2;  // 设备未连接
	int MSG_ERR_BLOCK = -3;  // 通信阻塞    
	int MSG_ERR_VERIFY = -4; // 通信校验失败
	int MSG_ERR_UNSUPPORT = -5; // 由于 版本 型号 不支持对应功能
	int MSG_ERR_OUT_RANGE = -6; // 输入参数超出支持范围
	int MSG_ERR_NOT_ALLOWED = -7; // 调音器不允许
	int MSG_ERR_WRONG_FORMAT = -8; // 不符合协议的数据格式
	int MSG_ERR_AEF_NOT_RUN = -9;
	int MSG_ERR_TIMEOUT = -10;  
}
