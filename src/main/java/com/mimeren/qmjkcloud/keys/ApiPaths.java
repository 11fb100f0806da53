/*
 * Collects the relative endpoint names of the cloud service as string constants, so request code
 * can refer to each server path through one shared name. Each value is a bare name ending in .do,
 * with no host, scheme or leading slash.
 */
package com.mimeren.qmjkcloud.keys;

/**
 * The class holds only static final strings and no state, and nothing here joins a path to a base
 * address, so each value has to be combined with one elsewhere before a request can use it.
 */
public class ApiPaths {

    /**
     * 上传文件（V2）
     */
    public static final String UPLOAD_FILE_V2 = "uploadFileV2.do";

    /**
     * R值计算
     */
    public static final String CALCULATE_BY_R = "calculateByR.do";

    /**
     * HRV计算
     */
    public static final String CALCULATE_HRV = "calculateHRV.do";

    /**
     * 服药分析计算
     */
    public static final String CALCULATE_DRUG = "calculateDrug.do";

    /**
     * 孕产妇报警计算
     */
    public static final String CALCULATE_PREG = "calculatePreg.do";

    /**
     * 血管弹性计算
     */
    public static final String CALCULATE_VESSEL = "calculateVessel.do";

    /**
     * 计算血压
     */
    public static final String CALCULATE_BP = "calculateBP.do";

    /**
     * 计算血压（V2）
     */
    public static final String CALCULATE_BP_V2 = "calculateBPV2.do";

    /**
     * 计算心率呼吸
     */
    public static final String CALCULATE_HR_BREATH = "calculateHRBreath.do";

    /**
     * 计算心率呼吸（经次）
     */
    public static final String CALCULATE_HR_BREATH_JING_CI = "calculateHRBreathJingCi.do";

    /**
     * IRHB计算
     */
    public static final String CALCULATE_IRHB = "calculateIRHB.do";

    /**
     * 上传用户信息
     */
    public static final String UPLOAD_USER_DATA = "uploadUserData.do";
    /**
     * 上传设备相关问题
     */
    public static final String INSERT_DEVICE_ISSUE = "insertDeviceIssue.do";

    /**
     * 登录云平台
     */
    public static final String LOGIN = "login.do";

    /**
     * 注册云平台用户
     */
    public static final String ADD_USER_INFO = "addUserInfo.do";

    /**
     * 更新云平台用户信息
     */
    public static final String UPDATE_USER_INFO = "updateUserInfo.do";

    /**
     * 检查手机型号适配
     */
    public static final String CHECK_PHONE_MODEL_ADAPTER = "checkPhoneModelAdapter.do";

    /**
     * 更新血压模型
     */
    public static final String UPDATE_BP_MODEL = "updateBPModel.do";

    /**
     * 登录云应用
     */
    public static final String LOGIN_CLOUD_APP = "loginCloudApp.do";

    /**
     * 获取动作控制
     */
    public static final String GET_ACTION_CONTROLLER = "getActionController.do";

    /**
     * 根据蓝牙设备获取版本
     */
    public static final String GET_VERSION_BY_BLE = "getVersionByBLE.do";

    /**
     * 检查ID是否存在
     */
    public static final String EXIST_ID = "existID.do";

    /**
     * 获取产品型号
     */
    public static final String GET_PRODUCT = "getProduct.do";

    /**
     * 更新激活状态
     */
    public static final String UPDATE_ACTIVE = "updateActive.do";

    /**
     * The path writes "log" in lower case ("addUserlog.do"), which does not match the constant's
     * casing; callers receive the string, not the constant name, so keep its spelling exactly.
     */
    public static final String ADD_USER_LOG = "addUserlog.do";

    // -----------------------公用接口---------------------------------

    /**
     * 获取软件升级更新
     */
    public static final String GET_SERVER_VERSION = "getServerVersion.do";

    /**
     * 上传脉搏记录压缩包
     */
    public static final String UPLOAD_PULSE_DATA_V2 = "uploadPulseDataV2.do";

    /**
     * No description accompanies this path or the next; both sit after the shared-endpoints
     * marker, beside the version-check and pulse-upload paths.
     */
    public static final String CALCULATE_CLOUD = "calculateCloud.do";

    /**
     * This is the last constant of the class, and like the others it is a bare name followed by
     * .do.
     */
    public static final String CALCULATE_ALL = "calculateAll.do";

}
