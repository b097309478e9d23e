package com.sz.ndspadf.effect;

/**
 * Codes are negative and out of order across groups; -9 is absent, and -12 to -17 are mixed, so
 * never test by range.
 */
public interface API_RETURN_VALUE
{
	/* 与调音器通信过程中 数据交互 的错误 */
	int API_SUCCEED = 0;
	int API_UNKNOWN_ERR = -1; // 未知错误
	int DEV_DICONNECT = -2;  // 设备未连接
	int DEV_COM_BLOCK = -3;  // 通信阻塞    
	int DEV_COM_VERIFY = -4; // 通信校验失败
	int DEV_UNSUPPORT = -5; // 由于 版本 型号 不支持对应功能
	int DEV_OUT_RANGE = -6; // 输入参数超出支持范围
	int DEV_NOT_ALLOWED = -7; // 调音器拒绝操作
	int DEV_WRONG_FORMAT = -8; // 不符合协议的数据格式
	int DEV_NO_UDISK = -12;	//硬存储不存在
	
	/* 与调音器通信过程中 解码器时序 时序相关的错误 */
	int DEC_COM_TIMEOUT = -10; // 解码器未回应
	int DEC_OCCUPY = -11; //通信线被占用
	
	//调音器自检错误
	int DEV_HARDWARE_ERR = -15;
	int DEV_HARDWARE_IO_ERR = -16;
	
	int DEV_RESOURCE_LIMIT = -17;
	
	//注册验证错误
	int DEV_PRD_NOT_MATCH = -13;
	int DEV_PRD_NOT_REGIST = -14;
}
