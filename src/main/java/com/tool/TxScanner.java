/*
 * Drives a scanner module over a serial link by swapping framed binary commands. Public methods
 * build a payload, usually a prefix byte, an area byte and an index byte plus a value. They queue
 * it in SendArray and then block while polling for a reply. A send thread drains SendArray: for
 * each command it writes one wake-up byte, pauses 50 ms, then writes the frame as hex text through
 * SerialManager (0x99 0xDD, state, type, four-byte big-endian length, data, XOR check). Incoming
 * hex text is turned back into bytes by mListener and queued in RecvArray for a receive thread,
 * which passes barcodes to the decode callback, stores reply data in s_ucRxCmdData and clears
 * ucWaitReplyCmdC to release the blocked caller. tx_scanner_init must run before openSerial or any
 * command, and all callers share one pending-reply slot, so replies are matched by type only.
 */
package com.tool;

import android.annotation.TargetApi;
import android.os.Build;

import com.android.library.IOpenSerialListener;
import com.android.library.ISerialDataListener;
import com.android.library.SerialManager;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * All protocol state lives in instance fields shared by caller threads, the send thread and the
 * receive thread. A working sequence is tx_scanner_init, the register methods, openSerial, then
 * commands, and finally tx_scanner_deinit to stop both threads.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
public class TxScanner
{
    /**
     * Returned as is by tx_scanner_get_version; it is separate from the module data that
     * tx_scanner_get_version_info asks the device for.
     */
    private final String TS_VERSION = "1.0.6";

    /**
     * 产品类型
     */
    private final int TS_PRODUCT_TYPE = 0;

    private TsCommStateCbFun fTsCommStateCbFun = null;
    /**
     * Called on the receive thread for every decode-data frame whose check byte matched. When
     * null, the frame is still acknowledged to the module but its data goes nowhere.
     */
    private TsDecodeDataCbFun fTsDecodeDataCbFun = null;

    /**
     * 灯光类型
     */
    private static final byte DB_LED_S_NORMAL = 0,
            DB_LED_S_OFF = 1,
            DB_LED_S_ON = 2,
            DB_LED_S_MAX = 3;

    /**
     * 触发模式
     */
    private static final byte DB_TRIGGER_M_LEVEL = 0,   //电平有效模式
            DB_TRIGGER_M_PULSE = 1,                     //脉冲有效模式
            DB_TRIGGER_M_CONTINUOUS = 2,                //连续解码
            DB_TRIGGER_M_AUTOSENS = 3;                  //自动感应模式

    /**************************** 心跳类型 *********************/
    private static final byte DB_HEARTBEAT_T_DISABLE = 0,
            DB_HEARTBEAT_T_NOT_ACK = 1,		            //不需要回复
            DB_HEARTBEAT_T_NEED_ACK = 2,		        //需要回复
            DB_HEARTBEAT_T_MAX = 3;

    /*********************** 通信参数定义 ********************/
    /**
     * a.读cmd_c数据最大长度
     * b.写cmd_c数据最大长度
     */
    public static final int TS_COMM_RX_MAX_LEN = (64 * 1024);

    /**
     * 发送队列数据
     */
    private class UartScanSendList
    {
        /**
         * Private copy of the payload made by _ts_send_cmd_list; it holds one zero byte when the
         * command has no payload, so it is never null.
         */
        byte[] pData;
        /**
         * Real payload length, which can be 0 while pData has one byte; _sc_cmd_c_send copies only
         * this many bytes into the frame.
         */
        int uiDataLen;		//pData长度
        /**
         * Frame type byte written at SC_CMD_C_INDEX_TYPE; it must be below SC_CMD_C_T_MAX or
         * _sc_cmd_c_send builds no frame.
         */
        byte ucType;
        /**
         * Frame state byte, carrying SC_CMD_C_STATE_BIT_SAVE when the caller asked for the setting
         * to be stored.
         */
        byte ucState;
    }

    /**
     * Null until tx_scanner_init. _ts_send_cmd_list calls resume() on it, so queueing any command
     * before init throws NullPointerException.
     */
    private TsSendThread cTsSendThread;
    /**
     * FIFO of pending commands. Caller threads append through _ts_send_cmd_list and the send
     * thread removes from the head, so frames leave in call order, including ACKs queued by the
     * receive thread. A concurrent queue, since those three threads use it at once.
     */
    private final ConcurrentLinkedQueue<UartScanSendList> SendArray = new ConcurrentLinkedQueue<>();

    /**
     * 接收数据队列
     */
    private final ConcurrentLinkedQueue<byte[]> RecvArray = new ConcurrentLinkedQueue<>();

    /**
     * 解析读到的数据命令线程
     */
    private TsRcvDataProcessThread cTsRcvDataProcessThread;

    /**
     * 接收到的等待回复的数据
     */
    private final byte[] s_ucRxCmdData = new byte[TS_COMM_RX_MAX_LEN];
    /**
     * s_ucRxCmdData内接收数据长度
     */
    private int s_uiRxCmdDataLen = 0;

    /**
     * 定义等待回复的命令
     */
    private volatile byte ucWaitReplyCmdC = SC_CMD_C_WAIT_CMD_NULL;

    /**
     * 处理接收数据缓冲区
     */
    private final byte[] s_ucRxProcessBuf = new byte[TS_COMM_RX_MAX_LEN];
    /**
     * 缓冲区等待次数
     */
    private int s_ucRxWaitCnt = 0;
    /**
     * 缓冲区数据长度
     */
    private int s_uiRxProcessLen = 0;

    private final boolean TSdebuf = false;
    private boolean ts_debuf = TSdebuf;

    /**
     * Built by the instance initializer below and registered with SerialManager only after
     * openSerial succeeds; it is the only path by which bytes reach RecvArray.
     */
    public ISerialDataListener mListener;

    /**************************** cmd_c 通信协议 ********************/
    /*            index          含义                    数据
     *              0           s0_cmd_c_flag           0x99
     *              1           s1_cmd_c_flag           0xDD
     *              2           cmd_c state             根据指令类型不同的标志
     *              3           cmd_c type              指令类型
     *              4-7         cmd_c_len               帧长度（不含校验）
     *              8-n         all_data                数据
     *              n+1         xor_check               异或校验
     */
    public static final byte SC_CMD_C_WAIT_CMD_NULL = ((byte) (0x7F));

    /**
     * Frame layout: two flag bytes at 0, state at 2, type at 3, a four-byte big-endian length at
     * 4, data from 8, then one XOR byte. SC_CMD_C_LEN_MIN adds the fixed parts, 2+1+1+4+1 = 9, the
     * size of a frame with no data. The STATE_BIT values are OR-ed into the state byte.
     */
    private static final byte SC_CMD_C_CHA_FLAG0 = ((byte) (0x99)),
            SC_CMD_C_CHA_FLAG1 = ((byte) (0xDD)),
            SC_CMD_C_RESEND_NUM_MAX = ((byte) (2)),
            SC_CMD_C_INDEX_FLAG = ((byte) (0)),
            SC_CMD_C_INV_INDEX_CHECK = ((byte) (1)),
            SC_CMD_C_INDEX_STATE = ((byte) (2)),
            SC_CMD_C_INDEX_TYPE = ((byte) (3)),
            SC_CMD_C_INDEX_LEN = ((byte) (4)),
            SC_CMD_C_INDEX_DATA = ((byte) (8)),
            SC_CMD_C_LEN_FLAG = ((byte) (2)),
            SC_CMD_C_LEN_STATE = ((byte) (1)),
            SC_CMD_C_LEN_TYPE = ((byte) (1)),
            SC_CMD_C_LEN_LEN = ((byte) (4)),
            SC_CMD_C_LEN_CHECK = ((byte) (1)),
            SC_CMD_C_LEN_MIN = ((byte) (SC_CMD_C_LEN_FLAG + SC_CMD_C_LEN_STATE +
                    SC_CMD_C_LEN_TYPE + SC_CMD_C_LEN_LEN + SC_CMD_C_LEN_CHECK)),
            SC_CMD_C_STATE_BIT_SAVE = ((byte) (1 << 0)),
            SC_CMD_C_STATE_BIT_RESEND = ((byte) (1 << 1)),
            SC_CMD_C_STATE_BIT_BEEP = ((byte) (1 << 2));
    /**
     * Largest frame that queueing and framing accept; after the 9 fixed bytes, a payload can be at
     * most 4096 - 9 = 4087 bytes.
     */
    private static final int SC_CMD_LEN_MAX = (4096);

    /**
     * cmd_c type
     */
    private static final byte SC_CMD_C_T_ACK = ((byte) (0)),
            SC_CMD_C_T_NACK = ((byte) (1)),
            SC_CMD_C_T_PARAM_REQUEST = ((byte) (2)),
            SC_CMD_C_T_PARAM_SEND = ((byte) (3)),
            SC_CMD_C_T_START_DECODE = ((byte) (4)),
            SC_CMD_C_T_STOP_DECODE = ((byte) (5)),
            SC_CMD_C_T_DECODE_DATA = ((byte) (6)),
            SC_CMD_C_T_PRODUCT_INFO_REQUEST = ((byte) (7)),
            SC_CMD_C_T_PRODUCT_INFO_SEND = ((byte) (8)),
            SC_CMD_C_T_RESET = ((byte) (9)),
            SC_CMD_C_T_SLEEP = ((byte) (10)),
            SC_CMD_C_T_WAKEUP = ((byte) (11)),
            SC_CMD_C_T_EVENT = ((byte) (12)),
            SC_CMD_C_T_BEEP = ((byte) (13)),
            SC_CMD_C_T_SETCODE_SW = ((byte) (14)),
            SC_CMD_C_T_SCAN_SW = ((byte) (15)),
            SC_CMD_C_T_HEARTBEAT = ((byte) (16)),
            SC_CMD_C_T_START_NOTIME_DECODE = ((byte) (17)),
            SC_CMD_C_T_MAX = ((byte) (127));

    /**
     * 应答类型
     */
    private static final byte SC_CMD_C_NACK_T_UNKNOWN = ((byte) (0)),
            SC_CMD_C_NACK_T_SAVE = ((byte) (1)),
            SC_CMD_C_NACK_T_MAX = ((byte) (2));

    /**********************************************************************************************
     * 函数名称：tx_scanner_init
     * 函数说明：初始化，创建发送线程和接收处理线程
     * 返 回 值：0表示成功，-1表示已经初始化过
     **********************************************************************************************/
    public final int tx_scanner_init()
    {
        /* 判断是否是第一次调用 */
        if (s_uiInitFinish)
        {
            // A second call returns here and leaves the running threads and both queues untouched.
            return (-1);
        }

        // tx_scanner_deinit clears this flag again, which lets a later init create a fresh pair of
        // threads.
        s_uiInitFinish = true;

        // Each thread constructor starts its thread at once; the thread parks in wait() until the
        // first resume() because its queue or buffer is empty.
        cTsSendThread = new TsSendThread("tx thread");
        cTsRcvDataProcessThread = new TsRcvDataProcessThread("rx process thread");

        // Discards commands or received chunks left over from an earlier init cycle before any new
        // command is queued.
        SendArray.clear();
        RecvArray.clear();

        return (0);
    }

    /**********************************************************************************************
     * 函数名称：tx_scanner_deinit
     * 函数说明：退出发送线程和接收处理线程
     * 返 回 值：0
     **********************************************************************************************/
    public final int tx_scanner_deinit() throws InterruptedException
    {
        // Only signals the threads to leave their loops and does not join them. A thread in the
        // middle of a pass finishes that pass after this returns.
        if (s_uiInitFinish)
        {
            // exit() also resumes the thread, so one parked in wait() wakes up and sees the flag.
            cTsSendThread.exit();
            cTsRcvDataProcessThread.exit();

            s_uiInitFinish = false;
        }

        return (0);
    }

    /**
     * 获取版本信息
     */
    public final String tx_scanner_get_version()
    {
        return TS_VERSION;
    }

    /**
     * 获取产品类型
     */
    public final int tx_scanner_get_product_type()
    {
        return TS_PRODUCT_TYPE;
    }

    /**
     * Implemented by the application to receive barcodes. It runs on the receive thread, and its
     * int result is discarded.
     */
    public interface TsDecodeDataCbFun
    {
        /**
         * ucCodeType is the first data byte of the decode frame; pDecodeData holds the remaining
         * data bytes and iDataLen is their count.
         */
        int tx_sanner_decode_data_cb_fun(byte ucCodeType, byte[] pDecodeData, int iDataLen);
    }

    /**
     * A null callback returns -1 and keeps any earlier registration; a non-null one replaces it.
     */
    public final int tx_scanner_get_data_fun_register(
            TsDecodeDataCbFun fCbFun)
    {
        if (null != fCbFun)
        {
            fTsDecodeDataCbFun = fCbFun;
            return (0);
        }
        else
        {
            return (-1);
        }
    }

    public interface TsCommStateCbFun
    {
        int tx_sanner_comm_state_cb_fun(byte ucState);
    }

    /**
     * Same rule as the decode registration: null is rejected and the previous callback stays in
     * place.
     */
    public final int tx_scanner_state_fun_register(TsCommStateCbFun fCbFun)
    {
        if (null != fCbFun)
        {
            fTsCommStateCbFun = fCbFun;
            return (0);
        }
        else
        {
            return (-1);
        }
    }

    /*********************************************************************************************************************************************
     * 函数名称：tx_cmd_set_process
     * 函数说明：设置任意地址参数
     * 输入参数：byte ucAddr[]：参数地址
     *           ucAddr[0]：参数区类型
     *           ucAddr[1]：索引
     *           pVal：待设置参数数据
     *           usValLen：pVal数据长度
     *           isSaveParam：设置参数是否保存到掉电数据区1：保存0：不保存
     *           ucIsAck：1表示等待回复
     * 返 回 值：<0表示失败，否则操作成功
     *********************************************************************************************************************************************/
    public final int tx_cmd_set_process(byte[] ucAddr, byte[] pVal,
                                        int usValLen, byte isSaveParam, byte ucIsAck) throws InterruptedException
    {

        // Holds the prefix byte, the two address bytes and the value, so at most 125 value bytes
        // can be sent.
        byte[] ucCmdBuf = new byte[128];
        int uiCmdLen = 0;
        /**************************** 参数检测 ***************************/
        if ((pVal == null) || (usValLen == 0))
        {
            /* 没有设置 */
            return -1;
        }

        /******************************** 计算参数类型和参数名 ********************************/
        byte ucState = 0;
        // Any non-zero isSaveParam sets the save bit, not only 1.
        if (0 != isSaveParam)
        {
            /* 置掉电保存标志位 */
            ucState |= SC_CMD_C_STATE_BIT_SAVE;
        }

        // ucAddr must hold at least two bytes. Its first byte picks the prefix: areas 8 to 11 get
        // 1, areas 16 to 31 get 0, and any other area returns -1 before anything is queued.
        switch ((ucAddr[0]))
        {
            case 8:
            case 9:
            case 10:
            case 11:
            {
                ucCmdBuf[uiCmdLen++] = 1;
                break;
            }
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 31:
            {
                ucCmdBuf[uiCmdLen++] = 0;
                break;
            }
            default:
            {
                return (-1);
            }
        }

        /* 各类参数区索引 */
        ucCmdBuf[uiCmdLen++] = ucAddr[0];
        ucCmdBuf[uiCmdLen++] = ucAddr[1];
        // Example: usValLen 200 plus the 3 header bytes exceeds 128, so the value is cut to 128 -
        // 3 = 125 bytes and the rest is dropped without notice.
        if ((uiCmdLen + usValLen) > ucCmdBuf.length)
        {
            /* 数据过长，裁剪 */
            usValLen = (ucCmdBuf.length - uiCmdLen);
        }
        // pVal must hold at least usValLen bytes after clipping, or arraycopy throws.
        System.arraycopy(pVal, 0, ucCmdBuf, uiCmdLen, usValLen);
        uiCmdLen += usValLen;

        /**************************************** 通信数据发送 ***************************************/
        int iRet = _ts_send_cmd_list(SC_CMD_C_T_PARAM_SEND, ucState,
                ucCmdBuf, uiCmdLen);
        // The -1 from the queue is passed straight back; nothing was queued in that case.
        if (iRet == -1)
        {
            return (iRet);
        }

        // Only ucIsAck exactly 1 waits up to 2000 ms for an ACK. Any other value returns 0 right
        // after queueing, so the caller never learns whether the module accepted the value.
        if (ucIsAck == 1)
        {
            iRet = _ts_wait_reply_ack();
        }

        return (iRet);
    }

    /********************************************************************************************
     * 函数名称：tx_cmd_get_process
     * 函数说明：获取解码参数
     * 输入参数：byte ucAddr[]：参数地址
     *           ucAddr[0]：参数区类型
     *           ucAddr[1]：索引
     *           pInfo：输出信息缓冲区
     *           usInfoLen：pInfo缓冲区长度
     * 返 回 值：<0表示失败，否则表示pInfo中填入的数据长度
     ********************************************************************************************/
    public final int tx_cmd_get_process(byte ucAddr[], byte[] pInfo, int usInfoLen) throws InterruptedException
    {
        byte ucCmdBuf[] = new byte[128];
        int uiCmdLen = 0;
        // Reply data that follows the echoed address is clipped to these 512 bytes by
        // _ts_wait_reply_param.
        byte ucParam[] = new byte[256 * 2];
        byte ucState = 0;


        /**************************** 参数检测 ***************************/
        if (null == ucAddr)
        {
            return (-1);
        }
        if ((null == pInfo) || (usInfoLen == 0))
        {
            /* 没有设置 */
            return (-1);
        }

        // Unlike the setter, this does not reject unknown areas: every area outside 16 to 31 is
        // sent with prefix 1.
        switch (ucAddr[0])
        {
            /* SW参数区参数 */
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 31:
            {
                ucCmdBuf[uiCmdLen++] = 0;
                break;
            }
            /* HW参数区参数 */
            default:
            {
                ucCmdBuf[uiCmdLen++] = 1;
                break;
            }
        }
        /* 各类参数区索引 */
        ucCmdBuf[uiCmdLen++] = ucAddr[0];
        ucCmdBuf[uiCmdLen++] = ucAddr[1];

        /**************************************** 通信数据发送 ***************************************/
        int iRet = _ts_send_cmd_list(SC_CMD_C_T_PARAM_REQUEST, ucState,
                ucCmdBuf, uiCmdLen);
        if (iRet == -1)
        {
            return (iRet);
        }

        /**************************************** 通信数据读取 ***************************************/
        iRet = _ts_wait_reply_param(ucCmdBuf, uiCmdLen, ucParam);
        // -1 covers a timeout, a reply that does not start with these three request bytes, and a
        // reply with no data after them.
        if (iRet == -1)
        {
            return (iRet);
        }

        // Clips to the caller's buffer length; the branch for areas 16 to 31 below overrides this
        // with 4.
        if (iRet > usInfoLen)
        {
            iRet = usInfoLen;
        }
        /* 注意大小端 */
        if ((ucCmdBuf[0] == 0))
        {       /* 0：Software*/
            // For areas 16 to 31, the first four reply bytes are reversed, so a big-endian 00 00
            // 00 05 lands in pInfo as 05 00 00 00. pInfo must then hold at least four bytes,
            // whatever usInfoLen says.
            pInfo[0] = ucParam[3];
            pInfo[1] = ucParam[2];
            pInfo[2] = ucParam[1];
            pInfo[3] = ucParam[0];

            // Always 4 here, even if fewer data bytes arrived; the missing positions are the zeros
            // of the fresh ucParam.
            iRet = 4;
        }
        else
        {
            // Other areas copy the raw bytes in reply order, clipped to usInfoLen.
            System.arraycopy(ucParam, 0, pInfo, 0, iRet);
        }

        return (iRet);
    }



    /********************************************************************************************
     * 函数名称：tx_scanner_get_version_info
     * 函数说明：获取扫描模块版本信息
     * 输入参数：byte pVerInfo[]：版本信息输出缓冲区
     *           int iLen：pVerInfo缓冲区长度
     * 返 回 值：<0表示失败，>0表示操作成功，表示pVerInfo中实际填入的数据长度
     ********************************************************************************************/
    public final int tx_scanner_get_version_info(byte[] pVerInfo, int iLen) throws InterruptedException
    {
        // ucData carries the three request bytes, and _ts_wait_reply_param reuses them to check
        // the echoed start of the reply; the 128-byte ucGetData caps the result at 128 bytes.
        byte ucData[] = new byte[64],
                ucGetData[] = new byte[128];

        int uiDataLen = 0;
        /**************************************** 待发送命令封装 ****************************************/
        ucData[uiDataLen++] = 1;
        // Request address 1, 6, 0; tx_scanner_get_all_product_info differs only in its last byte.
        ucData[uiDataLen++] = 6;
        ucData[uiDataLen++] = 0;

        /**************************************** 通信数据发送 ***************************************/
        if (-1 == _ts_send_cmd_c_list(SC_CMD_C_T_PARAM_REQUEST, ((byte) 0),
                ucData, uiDataLen))
        {
            /* 发送消息失败 */
            return (-1);
        }

        /**************************************** 通信数据读取 ***************************************/
        int iRet = _ts_wait_reply_param(ucData, uiDataLen, ucGetData);
        // A failed wait, or no data byte after the echo, both end as -1.
        if (iRet < 1)
        {
            /* 读取消息失败或者读取的数据长度不够 */
            return (-1);
        }

        // Clips to iLen; pVerInfo must hold at least that many bytes. The copy adds no terminator.
        if (iRet > iLen)
        {
            iRet = iLen;
        }
        System.arraycopy(ucGetData, 0, pVerInfo, 0, iRet);

        return (iRet);
    }

    /********************************************************************************************
     * 函数名称：tx_scanner_get_all_product_info
     * 函数说明：获取产品信息
     * 输入参数：byte pProInfo[]：信息数据缓冲区
     *           int iLen：pProInfo缓冲区长度
     * 返 回 值：<0表示失败，>0表示pProInfo中实际填入的数据长度
     ********************************************************************************************/
    public final int tx_scanner_get_all_product_info(byte[] pProInfo, int iLen) throws InterruptedException
    {
        // The 256-byte reply buffer caps the returned length at 256, whatever iLen is.
        byte ucData[] = new byte[64],
                ucGetData[] = new byte[256];

        int uiDataLen = 0;
        /**************************************** 待发送命令封装 ****************************************/
        ucData[uiDataLen++] = 1;
        ucData[uiDataLen++] = 6;
        // Last address byte 1 is what sets this request apart from the version request, which uses
        // 0.
        ucData[uiDataLen++] = 1;

        /**************************************** 通信数据发送 ***************************************/
        if (-1 == _ts_send_cmd_c_list(SC_CMD_C_T_PARAM_REQUEST, ((byte) 0),
                ucData, uiDataLen))
        {
            /* 发送消息失败 */
            return (-1);
        }

        /**************************************** 通信数据读取 ***************************************/
        int iRet = _ts_wait_reply_param(ucData, uiDataLen, ucGetData);
        if (iRet < 1)
        {
            /* 读取消息失败或者读取的数据长度不够 */
            return (-1);
        }

        if (iRet > iLen)
        {
            iRet = iLen;
        }
        System.arraycopy(ucGetData, 0, pProInfo, 0, iRet);

        return (iRet);
    }

    /***********************************************************************************************************************************************
     * 函数名称：tx_scanner_decode_start
     * 函数说明：开始扫描
     * 返 回 值：<0表示失败，否则操作成功
     ***********************************************************************************************************************************************/
    public final int tx_scanner_decode_start() throws InterruptedException
    {
        /*************************************** 通信数据发送 *****************************************/
        if (-1 == _ts_send_cmd_c_list(SC_CMD_C_T_START_DECODE, ((byte) 0), null, 0))
        {
            // Returns at once if the queue refuses the command. Otherwise the empty payload still
            // becomes a 9-byte frame with length field 8, and the caller blocks up to 2000 ms for
            // an ACK.
            return (-1);
        }

        /**************************************** 通信数据读取 ****************************************/
        return (_ts_wait_reply_ack());
    }

    /***********************************************************************************************************************************************
     * 函数名称：tx_scanner_decode_stop
     * 函数说明：停止扫描
     * 返 回 值：<0表示失败，否则操作成功
     ***********************************************************************************************************************************************/
    public final int tx_scanner_decode_stop() throws InterruptedException
    {
        /*************************************** 通信数据发送 *****************************************/
        if (-1 == _ts_send_cmd_c_list(SC_CMD_C_T_STOP_DECODE, ((byte) 0), null, 0))
        {
            // Same flow as decode start, with the stop type.
            return (-1);
        }

        /**************************************** 通信数据读取 ****************************************/
        return (_ts_wait_reply_ack());
    }

    /**********************************************************************************************
     * 函数名称：tx_scanner_no_time_decode_start
     * 功能说明：开始不限时扫描
     * 返 回 值：<0表示失败，否则操作成功
     **********************************************************************************************/
    public final int tx_scanner_no_time_decode_start() throws InterruptedException
    {
        /*************************************** 通信数据发送 *****************************************/
        if (-1 == _ts_send_cmd_c_list(SC_CMD_C_T_START_NOTIME_DECODE, ((byte) 0), null, 0))
        {
            // Same flow again, with the untimed start type SC_CMD_C_T_START_NOTIME_DECODE.
            return (-1);
        }

        /**************************************** 通信数据读取 ****************************************/
        return (_ts_wait_reply_ack());
    }

    /***********************************************************************************************************************************************
     * 函数名称：tx_scanner_set_trigger_mode
     * 函数说明：设置扫描模块触发模式
     * 输入参数：byte ucMode：模式
     *           byte isSaveParam：设置参数是否保存到掉电数据区1：保存0：不保存
     * 返 回 值：<0表示失败，否则操作成功
     ***********************************************************************************************************************************************/
    public final int tx_scanner_set_trigger_mode(byte ucMode, byte isSaveParam) throws InterruptedException
    {
        byte ucData[] = new byte[64];
        int uiDataLen = 0;
        byte ucState = 0;
        // Any non-zero isSaveParam sets the save bit SC_CMD_C_STATE_BIT_SAVE.
        if (0 != isSaveParam)
        {
            /* 置掉电保存标志位 */
            ucState |= SC_CMD_C_STATE_BIT_SAVE;
        }
        /**************************************** 待发送命令封装 ****************************************/
        ucData[uiDataLen++] = 0;
        ucData[uiDataLen++] = 16;
        ucData[uiDataLen++] = 0;
        // Payload 0, 16, 0, ucMode. The mode byte is not range-checked, so values outside the
        // DB_TRIGGER_M_ constants reach the module as they are.
        ucData[uiDataLen++] = ucMode;

        /*************************************** 通信数据发送 *****************************************/
        if (-1 == _ts_send_cmd_c_list(SC_CMD_C_T_PARAM_SEND, ucState,
                ucData, uiDataLen))
        {
            return (-1);
        }

        /**************************************** 通信数据读取 ****************************************/
        return (_ts_wait_reply_ack());
    }

    /***********************************************************************************************************************************************
     * 函数名称：tx_scanner_get_trigger_mode
     * 函数说明：获取扫描模块触发模式
     * 返 回 值：<0表示失败，否则为触发模式
     ***********************************************************************************************************************************************/
    public final int tx_scanner_get_trigger_mode() throws InterruptedException
    {
        // Queues the same three address bytes as the setter and reads back the value the module
        // reports after its echo of them.
        byte ucData[] = new byte[64],
                ucGetData[] = new byte[64];
        int uiDataLen = 0;
        /**************************************** 待发送命令封装 ****************************************/
        ucData[uiDataLen++] = 0;
        ucData[uiDataLen++] = 16;
        ucData[uiDataLen++] = 0;

        /**************************************** 通信数据发送 ***************************************/
        if (-1 == _ts_send_cmd_c_list(SC_CMD_C_T_PARAM_REQUEST, ((byte) 0),
                ucData, uiDataLen))
        {
            /* 发送消息失败 */
            return (-1);
        }

        /**************************************** 通信数据读取 ***************************************/
        int iRet = _ts_wait_reply_param(ucData, uiDataLen, ucGetData);
        // iRet counts only data bytes after the echo, but four bytes are read below; any not
        // received stay 0 in the fresh ucGetData.
        if (iRet < 1)
        {
            /* 读取消息失败或者读取的数据长度不够 */
            return (-1);
        }

        // Joins four bytes big-endian; for example, 00 00 00 02 gives 2.
        return ((ucGetData[0] << 24) + (ucGetData[1] << 16) + (ucGetData[2] << 8) + ucGetData[3]);
    }

    /***********************************************************************************************************************************************
     * 函数名称：tx_scanner_set_light_state
     * 函数说明：打开或关闭扫码指示灯
     * 输入参数：byte ucLedState：需要设置的指示灯状态，见DB_LED_S_...
     *           byte isSaveParam：设置参数是否保存到掉电数据区1：保存0：不保存
     * 返 回 值：<0表示失败，否则操作成功
     ***********************************************************************************************************************************************/
    public final int tx_scanner_set_light_state(byte ucLedState, byte isSaveParam) throws InterruptedException
    {
        byte ucData[] = new byte[64];
        int uiDataLen = 0;
        byte ucState = 0;
        if (0 != isSaveParam)
        {
            /* 置掉电保存标志位 */
            ucState |= SC_CMD_C_STATE_BIT_SAVE;
        }

        // Rejects states from DB_LED_S_MAX (3) upward before anything is queued.
        if (ucLedState >= DB_LED_S_MAX)
        {
            /* 灯光模式无效 */
            return (-1);
        }
        /**************************************** 待发送命令封装 ****************************************/
        ucData[uiDataLen++] = 0;
        ucData[uiDataLen++] = 16;
        ucData[uiDataLen++] = 21;
        // Payload 0, 16, 21, state; tx_scanner_get_light_state reads the same address back.
        ucData[uiDataLen++] = ucLedState;

        /*************************************** 通信数据发送 *****************************************/
        if (-1 == _ts_send_cmd_c_list(SC_CMD_C_T_PARAM_SEND, ucState,
                ucData, uiDataLen))
        {
            return (-1);
        }

        /**************************************** 通信数据读取 ****************************************/
        return (_ts_wait_reply_ack());
    }

    /***********************************************************************************************************************************************
     * 函数名称：tx_scanner_get_light_state
     * 函数说明：获取扫码指示灯状态
     * 返 回 值：<0表示失败，否则为指示灯状态
     ***********************************************************************************************************************************************/
    public final int tx_scanner_get_light_state() throws InterruptedException
    {
        // Reads back address 0, 16, 21 and returns the first four reply data bytes as one
        // big-endian int.
        byte ucData[] = new byte[64],
                ucGetData[] = new byte[64];
        int uiDataLen = 0;
        /**************************************** 待发送命令封装 ****************************************/
        ucData[uiDataLen++] = 0;
        ucData[uiDataLen++] = 16;
        ucData[uiDataLen++] = 21;

        /**************************************** 通信数据发送 ***************************************/
        if (-1 == _ts_send_cmd_c_list(SC_CMD_C_T_PARAM_REQUEST, ((byte) 0),
                ucData, uiDataLen))
        {
            /* 发送消息失败 */
            return (-1);
        }

        /**************************************** 通信数据读取 ***************************************/
        int iRet = _ts_wait_reply_param(ucData, uiDataLen, ucGetData);
        if (iRet < 1)
        {
            /* 读取消息失败或者读取的数据长度不够 */
            return (-1);
        }

        return ((ucGetData[0] << 24) + (ucGetData[1] << 16) + (ucGetData[2] << 8) + ucGetData[3]);
    }

    /***********************************************************************************************************************************************
     * 函数名称：tx_scanner_set_focus_state
     * 函数说明：设置对焦灯状态
     * 输入参数：byte ucLedState：需要设置的对焦灯状态，见DB_LED_S_...
     *           byte isSaveParam：设置参数是否保存到掉电数据区1：保存0：不保存
     * 返 回 值：<0表示失败，否则操作成功
     ***********************************************************************************************************************************************/
    public final int tx_scanner_set_focus_state(byte ucLedState, byte isSaveParam) throws InterruptedException
    {
        // Same steps as the light setter, but at address 0, 16, 22.
        byte ucData[] = new byte[64];
        int uiDataLen = 0;
        byte ucState = 0;
        if (0 != isSaveParam)
        {
            /* 置掉电保存标志位 */
            ucState |= SC_CMD_C_STATE_BIT_SAVE;
        }

        // Uses the DB_LED_S_ range as well, so only 0 to 2 pass.
        if (ucLedState >= DB_LED_S_MAX)
        {
            /* 灯光模式无效 */
            return (-1);
        }
        /**************************************** 待发送命令封装 ****************************************/
        ucData[uiDataLen++] = 0;
        ucData[uiDataLen++] = 16;
        ucData[uiDataLen++] = 22;
        ucData[uiDataLen++] = ucLedState;

        /*************************************** 通信数据发送 *****************************************/
        if (-1 == _ts_send_cmd_c_list(SC_CMD_C_T_PARAM_SEND, ucState,
                ucData, uiDataLen))
        {
            return (-1);
        }

        /**************************************** 通信数据读取 ****************************************/
        return (_ts_wait_reply_ack());
    }

    /***********************************************************************************************************************************************
     * 函数名称：tx_scanner_get_focus_state
     * 函数说明：获取对焦灯状态
     * 返 回 值：<0表示失败，否则为对焦灯状态
     ***********************************************************************************************************************************************/
    public final int tx_scanner_get_focus_state() throws InterruptedException
    {
        // Reads address 0, 16, 22 the same way the light getter reads its address.
        byte ucData[] = new byte[64],
                ucGetData[] = new byte[64];
        int uiDataLen = 0;
        /**************************************** 待发送命令封装 ****************************************/
        ucData[uiDataLen++] = 0;
        ucData[uiDataLen++] = 16;
        ucData[uiDataLen++] = 22;

        /**************************************** 通信数据发送 ***************************************/
        if (-1 == _ts_send_cmd_c_list(SC_CMD_C_T_PARAM_REQUEST, ((byte) 0),
                ucData, uiDataLen))
        {
            /* 发送消息失败 */
            return (-1);
        }

        /**************************************** 通信数据读取 ***************************************/
        int iRet = _ts_wait_reply_param(ucData, uiDataLen, ucGetData);
        if (iRet < 1)
        {
            /* 读取消息失败或者读取的数据长度不够 */
            return (-1);
        }

        return ((ucGetData[0] << 24) + (ucGetData[1] << 16) + (ucGetData[2] << 8) + ucGetData[3]);
    }

    /***********************************************************************************************************************************************
     * 函数名称：tx_scanner_play_beep
     * 函数说明：Play beep.
     * 输入参数：byte ucType：beep type MP_BEEP_T_...
     * 返 回 值：<0表示失败，否则操作成功
     ***********************************************************************************************************************************************/
    public final int tx_scanner_play_beep(byte ucType) throws InterruptedException
    {
        // Sends the beep type as the only payload byte in an SC_CMD_C_T_BEEP frame, not as a
        // parameter write. It then waits up to 2000 ms for the ACK; types from MP_BEEP_T_MAX (12)
        // up are rejected first.
        byte ucData[] = new byte[64];
        int uiDataLen = 0;
        byte ucState = 0;
        /**************************************** 数据检测 ****************************************/
        if (ucType >= MP_BEEP_TYPE_.MP_BEEP_T_MAX)
        {
            /* 蜂鸣类型无效 */
            return (-1);
        }

        /**************************************** 待发送命令封装 ****************************************/
        ucData[uiDataLen++] = ucType;

        /*************************************** 通信数据发送 *****************************************/
        if (-1 == _ts_send_cmd_list(SC_CMD_C_T_BEEP, ucState, ucData, uiDataLen))
        {
            return (-1);
        }

        /**************************************** 通信数据读取 ****************************************/
        return (_ts_wait_reply_ack());
    }

    /***********************************************************************************************************************************************
     * 函数名称：tx_scanner_set_en_prefix
     * 函数说明：设置使能码制prefix
     * 输入参数：byte ucEnable：1：使能 其他值：禁用
     *           byte isSaveParam：设置参数是否保存到掉电数据区1：保存0：不保存
     * 返 回 值：<0表示失败，否则操作成功
     ***********************************************************************************************************************************************/
    public final int tx_scanner_set_en_prefix(byte ucEnable, byte isSaveParam) throws InterruptedException
    {
        byte ucData[] = new byte[64];
        int uiDataLen = 0;
        byte ucState = 0;
        if (0 != isSaveParam)
        {
            /* 置掉电保存标志位 */
            ucState |= SC_CMD_C_STATE_BIT_SAVE;
        }

        /**************************************** 待发送命令封装 ****************************************/
        ucData[uiDataLen++] = 0;
        ucData[uiDataLen++] = 16;
        // Address 0, 16, 30; tx_scanner_get_en_prefix reads the same one.
        ucData[uiDataLen++] = 30;
        // Maps 1 to 1 and every other value, such as 2 or -1, to 0, so the module only ever gets 0
        // or 1.
        if (ucEnable == 1)
        {
            ucData[uiDataLen++] = 1;
        }
        else
        {
            ucData[uiDataLen++] = 0;
        }

        /*************************************** 通信数据发送 *****************************************/
        if (-1 == _ts_send_cmd_c_list(SC_CMD_C_T_PARAM_SEND, ucState,
                ucData, uiDataLen))
        {
            return (-1);
        }

        /**************************************** 通信数据读取 ****************************************/
        return (_ts_wait_reply_ack());
    }

    /***********************************************************************************************************************************************
     * 函数名称：tx_scanner_get_en_prefix
     * 函数说明：获取码制prefix使能
     * 返 回 值：<0表示失败，否则表示使能标志，使能标志：1 0
     ***********************************************************************************************************************************************/
    public final int tx_scanner_get_en_prefix() throws InterruptedException
    {
        // Reads back address 0, 16, 30.
        byte ucData[] = new byte[64],
                ucGetData[] = new byte[64];
        int uiDataLen = 0;
        /**************************************** 待发送命令封装 ****************************************/
        ucData[uiDataLen++] = 0;
        ucData[uiDataLen++] = 16;
        ucData[uiDataLen++] = 30;

        /**************************************** 通信数据发送 ***************************************/
        if (-1 == _ts_send_cmd_c_list(SC_CMD_C_T_PARAM_REQUEST, ((byte) 0),
                ucData, uiDataLen))
        {
            /* 发送消息失败 */
            return (-1);
        }

        /**************************************** 通信数据读取 ***************************************/
        int iRet = _ts_wait_reply_param(ucData, uiDataLen, ucGetData);
        if (iRet < 1)
        {
            /* 读取消息失败或者读取的数据长度不够 */
            return (-1);
        }

        // Masks each shifted byte to its own eight bits, so every byte counts as 0 to 255; for
        // example, 00 00 01 F4 gives 0x1F4 = 500.
        return (((ucGetData[0] << 24) & 0xFF000000) + (ucGetData[1] << 16 & 0x00FF0000) +
                (ucGetData[2] << 8 & 0x0000FF00) + (ucGetData[3] & 0x000000FF));
    }

    /***********************************************************************************************************************************************
     * 函数名称：tx_scanner_set_prefix
     * 函数说明：设置prefix
     * 输入参数：byte pData[]：
     *           byte ucDataLen：pData长度
     *           byte isSaveParam：设置参数是否保存到掉电数据区1：保存0：不保存
     * 返 回 值：<0表示失败，否则操作成功
     ***********************************************************************************************************************************************/
    public final int tx_scanner_set_prefix(byte pData[], byte ucDataLen, byte isSaveParam) throws InterruptedException
    {
        byte ucData[] = new byte[64];
        int uiDataLen = 0;
        if ((pData == null) || (ucDataLen == 0))
        {
            /* 没有设置 */
            return (-1);
        }

		/***************************  参数设置 *************************/
        byte ucState = 0;
        if (0 != isSaveParam)
        {
            /* 置掉电保存标志位 */
            ucState |= SC_CMD_C_STATE_BIT_SAVE;
        }
        /**************************************** 待发送命令封装 ****************************************/
        ucData[uiDataLen++] = 1;
        // Address 1, 8, 0 holds the prefix bytes; tx_scanner_set_suffix uses 1, 8, 1.
        ucData[uiDataLen++] = 8;
        ucData[uiDataLen++] = 0;

        // Copies ucDataLen bytes after the three address bytes, so at most 61 fit in the 64-byte
        // ucData. A negative ucDataLen passes the zero check, copies nothing and sends only the
        // address.
        for (int x = 0; x < ucDataLen; x++)
        {
            ucData[uiDataLen++] = pData[x];
        }
        /*************************************** 通信数据发送 *****************************************/
        if (-1 == _ts_send_cmd_c_list(SC_CMD_C_T_PARAM_SEND, ucState,
                ucData, uiDataLen))
        {
            return (-1);
        }

        /**************************************** 通信数据读取 ****************************************/
        return (_ts_wait_reply_ack());
    }

    /***********************************************************************************************************************************************
     * 函数名称：tx_scanner_get_prefix
     * 函数说明：获取prefix
     * 输入参数：byte pData[]：
     *           byte ucDataLen：pData缓冲区长度
     * 返 回 值：<0表示失败，否则表示输出长度
     ***********************************************************************************************************************************************/
    public final int tx_scanner_get_prefix(byte pData[], byte ucDataLen) throws InterruptedException
    {
        byte ucData[] = new byte[64];
        byte ucGetData[] = new byte[64];
        int uiDataLen = 0;
        if ((pData == null) || (ucDataLen == 0))
        {
            /* 没有设置 */
            return (-1);
        }

        /**************************************** 待发送命令封装 ****************************************/
        ucData[uiDataLen++] = 1;
        ucData[uiDataLen++] = 8;
        ucData[uiDataLen++] = 0;

        /**************************************** 通信数据发送 ***************************************/
        if (-1 == _ts_send_cmd_c_list(SC_CMD_C_T_PARAM_REQUEST, ((byte) 0),
                ucData, uiDataLen))
        {
            /* 发送消息失败 */
            return (-1);
        }

        /**************************************** 通信数据读取 ***************************************/
        int iRet = _ts_wait_reply_param(ucData, uiDataLen, ucGetData);
        if (iRet < 1)
        {
            /* 读取消息失败或者读取的数据长度不够 */
            return (-1);
        }

        // Clips to ucDataLen; the 64-byte reply buffer already limits the result to 64.
        if (iRet > ucDataLen)
        {
            iRet = ucDataLen;
        }
        System.arraycopy(ucGetData, 0, pData, 0, iRet);

        return (iRet);
    }

    /***********************************************************************************************************************************************
     * 函数名称：tx_scanner_set_en_suffix
     * 函数说明：设置使能码制suffix
     * 输入参数：byte ucEnable：1：使能 其他值：禁用
     *           byte isSaveParam：设置参数是否保存到掉电数据区1：保存0：不保存
     * 返 回 值：<0表示失败，否则操作成功
     ***********************************************************************************************************************************************/
    public final int tx_scanner_set_en_suffix(byte ucEnable, byte isSaveParam) throws InterruptedException
    {
        byte ucData[] = new byte[64];
        int uiDataLen = 0;
        byte ucState = 0;
        if (0 != isSaveParam)
        {
            /* 置掉电保存标志位 */
            ucState |= SC_CMD_C_STATE_BIT_SAVE;
        }

        /**************************************** 待发送命令封装 ****************************************/
        ucData[uiDataLen++] = 0;
        ucData[uiDataLen++] = 16;
        // Address 0, 16, 31, one index above the prefix enable, with the same 1-or-0 mapping
        // below.
        ucData[uiDataLen++] = 31;
        if (ucEnable == 1)
        {
            ucData[uiDataLen++] = 1;
        }
        else
        {
            ucData[uiDataLen++] = 0;
        }

        /*************************************** 通信数据发送 *****************************************/
        if (-1 == _ts_send_cmd_c_list(SC_CMD_C_T_PARAM_SEND, ucState,
                ucData, uiDataLen))
        {
            return (-1);
        }

        /**************************************** 通信数据读取 ****************************************/
        return (_ts_wait_reply_ack());
    }

    /***********************************************************************************************************************************************
     * 函数名称：tx_scanner_get_en_suffix
     * 函数说明：获取码制suffix使能
     * 返 回 值：<0表示失败，否则表示使能标志，使能标志：1 0
     ***********************************************************************************************************************************************/
    public final int tx_scanner_get_en_suffix() throws InterruptedException
    {
        // Reads back address 0, 16, 31 and joins the first four data bytes with masking, as the
        // prefix-enable getter does.
        byte ucData[] = new byte[64],
                ucGetData[] = new byte[64];
        int uiDataLen = 0;
        /**************************************** 待发送命令封装 ****************************************/
        ucData[uiDataLen++] = 0;
        ucData[uiDataLen++] = 16;
        ucData[uiDataLen++] = 31;

        /**************************************** 通信数据发送 ***************************************/
        if (-1 == _ts_send_cmd_c_list(SC_CMD_C_T_PARAM_REQUEST, ((byte) 0),
                ucData, uiDataLen))
        {
            /* 发送消息失败 */
            return (-1);
        }

        /**************************************** 通信数据读取 ***************************************/
        int iRet = _ts_wait_reply_param(ucData, uiDataLen, ucGetData);
        if (iRet < 1)
        {
            /* 读取消息失败或者读取的数据长度不够 */
            return (-1);
        }

        return (((ucGetData[0] << 24) & 0xFF000000) + (ucGetData[1] << 16 & 0x00FF0000) +
                (ucGetData[2] << 8 & 0x0000FF00) + (ucGetData[3] & 0x000000FF));
    }

    /***********************************************************************************************************************************************
     * 函数名称：tx_scanner_set_suffix
     * 函数说明：设置suffix
     * 输入参数：byte pData[]：
     *           byte ucDataLen：pData长度
     *           byte isSaveParam：设置参数是否保存到掉电数据区1：保存0：不保存
     * 返 回 值：<0表示失败，否则操作成功
     ***********************************************************************************************************************************************/
    public final int tx_scanner_set_suffix(byte pData[], byte ucDataLen, byte isSaveParam) throws InterruptedException
    {
        byte ucData[] = new byte[64];
        int uiDataLen = 0;
        if ((pData == null) || (ucDataLen == 0))
        {
            /* 没有设置 */
            return (-1);
        }

		/***************************  参数设置 *************************/
        byte ucState = 0;
        if (0 != isSaveParam)
        {
            /* 置掉电保存标志位 */
            ucState |= SC_CMD_C_STATE_BIT_SAVE;
        }
        /**************************************** 待发送命令封装 ****************************************/
        ucData[uiDataLen++] = 1;
        ucData[uiDataLen++] = 8;
        // Address 1, 8, 1; otherwise identical to tx_scanner_set_prefix, including the 61-byte
        // limit.
        ucData[uiDataLen++] = 1;

        for (int x = 0; x < ucDataLen; x++)
        {
            ucData[uiDataLen++] = pData[x];
        }

        /*************************************** 通信数据发送 *****************************************/
        if (-1 == _ts_send_cmd_c_list(SC_CMD_C_T_PARAM_SEND, ucState,
                ucData, uiDataLen))
        {
            return (-1);
        }

        /**************************************** 通信数据读取 ****************************************/
        return (_ts_wait_reply_ack());
    }

    /***********************************************************************************************************************************************
     * 函数名称：tx_scanner_get_suffix
     * 函数说明：获取suffix
     * 输入参数：byte pData[]：
     *           byte ucDataLen：pData缓冲区长度
     * 返 回 值：<0表示失败，否则表示输出长度
     ***********************************************************************************************************************************************/
    public final int tx_scanner_get_suffix(byte pData[], byte ucDataLen) throws InterruptedException
    {
        byte ucData[] = new byte[64];
        byte ucGetData[] = new byte[64];
        int uiDataLen = 0;
        if ((pData == null) || (ucDataLen == 0))
        {
            /* 没有设置 */
            return (-1);
        }

        /**************************************** 待发送命令封装 ****************************************/
        ucData[uiDataLen++] = 1;
        ucData[uiDataLen++] = 8;
        ucData[uiDataLen++] = 1;

        /**************************************** 通信数据发送 ***************************************/
        if (-1 == _ts_send_cmd_c_list(SC_CMD_C_T_PARAM_REQUEST, ((byte) 0),
                ucData, uiDataLen))
        {
            /* 发送消息失败 */
            return (-1);
        }

        /**************************************** 通信数据读取 ***************************************/
        int iRet = _ts_wait_reply_param(ucData, uiDataLen, ucGetData);
        if (iRet < 1)
        {
            /* 读取消息失败或者读取的数据长度不够 */
            return (-1);
        }

        // Clips to the caller's ucDataLen before copying the suffix bytes out of the 64-byte reply
        // buffer.
        if (iRet > ucDataLen)
        {
            iRet = ucDataLen;
        }
        System.arraycopy(ucGetData, 0, pData, 0, iRet);

        return (iRet);
    }

    /***********************************************************************************************************************************************
     * 函数名称：tx_scanner_set_once_scan_time
     * 函数说明：设置单次扫描时间
     * 输入参数：usTimeMs：0或1~65535毫秒
     *           isSaveParam：设置参数是否保存到掉电数据区1：保存0：不保存
     * 返 回 值：<0表示失败，否则操作成功
     ***********************************************************************************************************************************************/
    public final int tx_scanner_set_once_scan_time(int usTimeMs, byte isSaveParam) throws InterruptedException
    {
        byte ucData[] = new byte[64];
        byte ucState = 0;
        if (0 != isSaveParam)
        {
            /* 置掉电保存标志位 */
            ucState |= SC_CMD_C_STATE_BIT_SAVE;
        }
        int uiDataLen = 0;
        /**************************************** 待发送命令封装 ****************************************/
        ucData[uiDataLen++] = 0;
        ucData[uiDataLen++] = 16;
        // Address 0, 16, 1.
        ucData[uiDataLen++] = 1;
        {
            // 1 to 65535 is sent as two big-endian bytes; for example, 3000 becomes 0x0B 0xB8. 0
            // is sent as a single zero byte, so the payload length depends on the value, and
            // negative values or 65536 and above return -1.
            if ((usTimeMs > 0) && (usTimeMs < 65536))
            {
                ucData[uiDataLen++] = ((byte) (((usTimeMs >> 8) & 0xFF)));
                ucData[uiDataLen++] = ((byte) (((usTimeMs >> 0) & 0xFF)));
            }
            else if (usTimeMs != 0)
            {
                return (-1);
            }
            else
            {
                ucData[uiDataLen++] = 0;
            }
        }
        /*************************************** 通信数据发送 *****************************************/
        if (-1 == _ts_send_cmd_c_list(SC_CMD_C_T_PARAM_SEND, ucState,
                ucData, uiDataLen))
        {
            return (-1);
        }

        /**************************************** 通信数据读取 ****************************************/
        return (_ts_wait_reply_ack());
    }

    /***********************************************************************************************************************************************
     * 函数名称：tx_scanner_get_once_scan_time
     * 函数说明：获取单次扫描时间
     * 返 回 值：<0表示失败，否则为扫描时间
     ***********************************************************************************************************************************************/
    public final int tx_scanner_get_once_scan_time() throws InterruptedException
    {
        // Reads back address 0, 16, 1. The result is built from the first four reply data bytes,
        // whatever width the setter used.
        byte ucData[] = new byte[64],
                ucGetData[] = new byte[64];
        int uiDataLen = 0;
        /**************************************** 待发送命令封装 ****************************************/
        ucData[uiDataLen++] = 0;
        ucData[uiDataLen++] = 16;
        ucData[uiDataLen++] = 1;

        /**************************************** 通信数据发送 ***************************************/
        if (-1 == _ts_send_cmd_c_list(SC_CMD_C_T_PARAM_REQUEST, ((byte) 0),
                ucData, uiDataLen))
        {
            /* 发送消息失败 */
            return (-1);
        }

        /**************************************** 通信数据读取 ***************************************/
        int iRet = _ts_wait_reply_param(ucData, uiDataLen, ucGetData);
        if (iRet < 1)
        {
            /* 读取消息失败或者读取的数据长度不够 */
            return (-1);
        }

        return (((ucGetData[0] << 24) & 0xFF000000) + (ucGetData[1] << 16 & 0x00FF0000) +
                (ucGetData[2] << 8 & 0x0000FF00) + (ucGetData[3] & 0x000000FF));
    }

    /***********************************************************************************************************************************************
     * 函数名称：tx_scanner_set_beep_volume
     * 函数说明：设置蜂鸣器音量
     * 输入参数：byte ucVol: 音量0-100
     *           byte isSaveParam：设置参数是否保存到掉电数据区1：保存0：不保存
     * 返 回 值：<0表示失败，否则操作成功
     ***********************************************************************************************************************************************/
    public final int tx_scanner_set_beep_volume(byte ucVol, byte isSaveParam) throws InterruptedException
    {
        byte ucData[] = new byte[64];

        int uiDataLen = 0;

        byte ucState = 0;
        if (0 != isSaveParam)
        {
            /* 置掉电保存标志位 */
            ucState |= SC_CMD_C_STATE_BIT_SAVE;
        }

        /**************************************** 待发送命令封装 ****************************************/
        ucData[uiDataLen++] = 0;
        ucData[uiDataLen++] = 16;
        ucData[uiDataLen++] = 16;
        // The range check runs after the address bytes are placed in ucData but before queueing,
        // so a volume outside 0 to 100 sends nothing.
        if ((ucVol < 0) || (ucVol > 100))
        {
            return (-1);
        }

        ucData[uiDataLen++] = ucVol;

        /*************************************** 通信数据发送 *****************************************/
        if (-1 == _ts_send_cmd_c_list(SC_CMD_C_T_PARAM_SEND, ucState,
                ucData, uiDataLen))
        {
            return (-1);
        }

        /**************************************** 通信数据读取 ****************************************/
        return (_ts_wait_reply_ack());
    }

    /***********************************************************************************************************************************************
     * 函数名称：tx_scanner_get_beep_volume
     * 函数说明：获取蜂鸣器音量
     * 返 回 值：蜂鸣器音量0~100，<0表示失败
     ***********************************************************************************************************************************************/
    public final int tx_scanner_get_beep_volume() throws InterruptedException
    {
        // Reads back address 0, 16, 16 and joins four masked bytes into the volume.
        byte ucData[] = new byte[64],
                ucGetData[] = new byte[64];
        int uiDataLen = 0;
        /**************************************** 待发送命令封装 ****************************************/
        ucData[uiDataLen++] = 0;
        ucData[uiDataLen++] = 16;
        ucData[uiDataLen++] = 16;

        /**************************************** 通信数据发送 ***************************************/
        if (-1 == _ts_send_cmd_c_list(SC_CMD_C_T_PARAM_REQUEST, ((byte) 0),
                ucData, uiDataLen))
        {
            /* 发送消息失败 */
            return (-1);
        }

        /**************************************** 通信数据读取 ***************************************/
        int iRet = _ts_wait_reply_param(ucData, uiDataLen, ucGetData);
        if (iRet < 1)
        {
            /* 读取消息失败或者读取的数据长度不够 */
            return (-1);
        }

        return (((ucGetData[0] << 24) & 0xFF000000) + (ucGetData[1] << 16 & 0x00FF0000) +
                (ucGetData[2] << 8 & 0x0000FF00) + (ucGetData[3] & 0x000000FF));
    }

    /***********************************************************************************************************************************************
     * 函数名称：tx_scanner_set_heartbeat_type
     * 函数说明：设置扫描枪与上位机通信的心跳类型，见DB_HEARTBEAT_T_...
     * 输入参数：byte ucType：
     *           byte isSaveParam：设置参数是否保存到掉电数据区1：保存0：不保存
     * 返 回 值：<0表示失败，否则操作成功
     ***********************************************************************************************************************************************/
    public final int tx_scanner_set_heartbeat_type(byte ucType, byte isSaveParam) throws InterruptedException
    {
        byte ucData[] = new byte[64];

        int uiDataLen = 0;

        byte ucState = 0;
        if (0 != isSaveParam)
        {
            /* 置掉电保存标志位 */
            ucState |= SC_CMD_C_STATE_BIT_SAVE;
        }

        // Accepts DB_HEARTBEAT_T_DISABLE to DB_HEARTBEAT_T_NEED_ACK, that is 0 to 2.
        if (ucType >= DB_HEARTBEAT_T_MAX)
        {
            /* 心跳类型无效 */
            return (-1);
        }
        /**************************************** 待发送命令封装 ****************************************/
        ucData[uiDataLen++] = 0;
        ucData[uiDataLen++] = 16;
        ucData[uiDataLen++] = 68;
        // Payload 0, 16, 68, type.
        ucData[uiDataLen++] = ucType;

        /*************************************** 通信数据发送 *****************************************/
        if (-1 == _ts_send_cmd_c_list(SC_CMD_C_T_PARAM_SEND, ucState,
                ucData, uiDataLen))
        {
            return (-1);
        }

        /**************************************** 通信数据读取 ****************************************/
        if (-1 == _ts_wait_reply_ack())
        {
            // A missing ACK stops here, so the follow-up frame below goes out only after the
            // module accepted the setting.
            return (-1);
        }
        // Queues the same four payload bytes again in an SC_CMD_C_T_HEARTBEAT frame and waits for
        // no reply. The queue result is ignored, and the method returns 0.
        _ts_send_cmd_list(SC_CMD_C_T_HEARTBEAT, ucState, ucData, uiDataLen);

        return (0);
    }

    /***********************************************************************************************************************************************
     * 函数名称：tx_scanner_get_heartbeat_type
     * 函数说明：获取心跳类型
     * 返 回 值：<0表示失败，否则为心跳类型
     ***********************************************************************************************************************************************/
    public final int tx_scanner_get_heartbeat_type() throws InterruptedException
    {
        // Reads back address 0, 16, 68.
        byte ucData[] = new byte[64],
                ucGetData[] = new byte[64];
        int uiDataLen = 0;
        /**************************************** 待发送命令封装 ****************************************/
        ucData[uiDataLen++] = 0;
        ucData[uiDataLen++] = 16;
        ucData[uiDataLen++] = 68;

        /**************************************** 通信数据发送 ***************************************/
        if (-1 == _ts_send_cmd_c_list(SC_CMD_C_T_PARAM_REQUEST, ((byte) 0),
                ucData, uiDataLen))
        {
            /* 发送消息失败 */
            return (-1);
        }

        /**************************************** 通信数据读取 ***************************************/
        int iRet = _ts_wait_reply_param(ucData, uiDataLen, ucGetData);
        if (iRet < 1)
        {
            /* 读取消息失败或者读取的数据长度不够 */
            return (-1);
        }

        return (((ucGetData[0] << 24) & 0xFF000000) + (ucGetData[1] << 16 & 0x00FF0000) +
                (ucGetData[2] << 8 & 0x0000FF00) + (ucGetData[3] & 0x000000FF));
    }

    /***********************************************************************************************************************************************
     * 函数名称：tx_scanner_set_heartbeat_gap_time
     * 函数说明：设置心跳间隔时间
     * 输入参数：long uiTimeMs：
     *           byte isSaveParam：设置参数是否保存到掉电数据区1：保存0：不保存
     * 返 回 值：<0表示失败，否则操作成功
     ***********************************************************************************************************************************************/
    public final int tx_scanner_set_heartbeat_gap_time(long uiTimeMs, byte isSaveParam) throws InterruptedException
    {
        byte ucData[] = new byte[64];

        int uiDataLen = 0;

        byte ucState = 0;
        if (0 != isSaveParam)
        {
            /* 置掉电保存标志位 */
            ucState |= SC_CMD_C_STATE_BIT_SAVE;
        }

        // Values up to 2147483648 (2^31) are accepted; larger ones return -1.
        if (uiTimeMs > 2147483648L)
        {
            /* 时间无效 */
            return (-1);
        }

        /**************************************** 待发送命令封装 ****************************************/
        ucData[uiDataLen++] = 0;
        ucData[uiDataLen++] = 16;
        // Address 0, 16, 69; the wait-ack time setter below uses 70.
        ucData[uiDataLen++] = 69;
        // Four big-endian bytes; for example, 1000 ms becomes 00 00 03 E8.
        ucData[uiDataLen++] = (byte) ((uiTimeMs >> 24) & 0x000000FF);
        ucData[uiDataLen++] = (byte) ((uiTimeMs >> 16) & 0x000000FF);
        ucData[uiDataLen++] = (byte) ((uiTimeMs >> 8) & 0x000000FF);
        ucData[uiDataLen++] = (byte) (uiTimeMs & 0x000000FF);

        /*************************************** 通信数据发送 *****************************************/
        if (-1 == _ts_send_cmd_c_list(SC_CMD_C_T_PARAM_SEND, ucState,
                ucData, uiDataLen))
        {
            return (-1);
        }

        /**************************************** 通信数据读取 ****************************************/
        return (_ts_wait_reply_ack());
    }

    /***********************************************************************************************************************************************
     * 函数名称：tx_scanner_get_heartbeat_gap_time
     * 函数说明：获取心跳间隔时间
     * 返 回 值：<0表示失败，否则为心跳间隔时间
     ***********************************************************************************************************************************************/
    public final int tx_scanner_get_heartbeat_gap_time() throws InterruptedException
    {
        // Reads back address 0, 16, 69 and joins four masked bytes, most significant first.
        byte ucData[] = new byte[64],
                ucGetData[] = new byte[64];
        int uiDataLen = 0;
        /**************************************** 待发送命令封装 ****************************************/
        ucData[uiDataLen++] = 0;
        ucData[uiDataLen++] = 16;
        ucData[uiDataLen++] = 69;

        /**************************************** 通信数据发送 ***************************************/
        if (-1 == _ts_send_cmd_c_list(SC_CMD_C_T_PARAM_REQUEST, ((byte) 0),
                ucData, uiDataLen))
        {
            /* 发送消息失败 */
            return (-1);
        }

        /**************************************** 通信数据读取 ***************************************/
        int iRet = _ts_wait_reply_param(ucData, uiDataLen, ucGetData);
        if (iRet < 1)
        {
            /* 读取消息失败或者读取的数据长度不够 */
            return (-1);
        }

        return (((ucGetData[0] << 24) & 0xFF000000) + (ucGetData[1] << 16 & 0x00FF0000) +
                (ucGetData[2] << 8 & 0x0000FF00) + (ucGetData[3] & 0x000000FF));
    }

    /***********************************************************************************************************************************************
     * 函数名称：tx_scanner_set_heartbeat_wait_ack_time
     * 函数说明：设置心跳回复等待时间
     * 输入参数：long uiTimeMs：
     *           byte isSaveParam：设置参数是否保存到掉电数据区1：保存0：不保存
     * 返 回 值：<0表示失败，否则操作成功
     ***********************************************************************************************************************************************/
    public final int tx_scanner_set_heartbeat_wait_ack_time(long uiTimeMs, byte isSaveParam) throws InterruptedException
    {
        // Same limit, encoding and flow as the gap time, at address 0, 16, 70.
        byte ucData[] = new byte[64];

        int uiDataLen = 0;

        byte ucState = 0;
        if (0 != isSaveParam)
        {
            /* 置掉电保存标志位 */
            ucState |= SC_CMD_C_STATE_BIT_SAVE;
        }

        if (uiTimeMs > 2147483648L)
        {
            /* 时间无效 */
            return (-1);
        }
        /**************************************** 待发送命令封装 ****************************************/
        ucData[uiDataLen++] = 0;
        ucData[uiDataLen++] = 16;
        ucData[uiDataLen++] = 70;
        ucData[uiDataLen++] = (byte) ((uiTimeMs >> 24) & 0x000000FF);
        ucData[uiDataLen++] = (byte) ((uiTimeMs >> 16) & 0x000000FF);
        ucData[uiDataLen++] = (byte) ((uiTimeMs >> 8) & 0x000000FF);
        ucData[uiDataLen++] = (byte) (uiTimeMs & 0x000000FF);

        /*************************************** 通信数据发送 *****************************************/
        if (-1 == _ts_send_cmd_c_list(SC_CMD_C_T_PARAM_SEND, ucState,
                ucData, uiDataLen))
        {
            return (-1);
        }

        /**************************************** 通信数据读取 ****************************************/
        return (_ts_wait_reply_ack());
    }

    /***********************************************************************************************************************************************
     * 函数名称：tx_scanner_get_heartbeat_wait_ack_time
     * 函数说明：获取心跳回复等待时间
     * 返 回 值：<0表示失败，否则为心跳回复等待时间
     ***********************************************************************************************************************************************/
    public final int tx_scanner_get_heartbeat_wait_ack_time() throws InterruptedException
    {
        // Reads back address 0, 16, 70 the same way.
        byte ucData[] = new byte[64],
                ucGetData[] = new byte[64];
        int uiDataLen = 0;
        /**************************************** 待发送命令封装 ****************************************/
        ucData[uiDataLen++] = 0;
        ucData[uiDataLen++] = 16;
        ucData[uiDataLen++] = 70;

        /**************************************** 通信数据发送 ***************************************/
        if (-1 == _ts_send_cmd_c_list(SC_CMD_C_T_PARAM_REQUEST, ((byte) 0),
                ucData, uiDataLen))
        {
            /* 发送消息失败 */
            return (-1);
        }

        /**************************************** 通信数据读取 ***************************************/
        int iRet = _ts_wait_reply_param(ucData, uiDataLen, ucGetData);
        if (iRet < 1)
        {
            /* 读取消息失败或者读取的数据长度不够 */
            return (-1);
        }

        return (((ucGetData[0] << 24) & 0xFF000000) + (ucGetData[1] << 16 & 0x00FF0000) +
                (ucGetData[2] << 8 & 0x0000FF00) + (ucGetData[3] & 0x000000FF));
    }

    /********************************************************************************************
     * 函数名称：tx_scanner_reset
     * 函数说明：重新启动模块
     * 返 回 值：<0表示操作错误，否则操作成功
     ********************************************************************************************/
    public final int tx_scanner_reset() throws InterruptedException
    {
        // Sends the three-byte payload 32, 0, 2 in an SC_CMD_C_T_RESET frame with state 0 and
        // waits up to 2000 ms for the ACK.
        byte ucData[] = new byte[64];

        int uiDataLen = 0;
        byte ucState = 0;
        /**************************************** 待发送命令封装 ****************************************/
        {
            ucData[uiDataLen++] = 32;
            ucData[uiDataLen++] = 0;
            ucData[uiDataLen++] = 2;
        }

        /**************************************** 通信数据发送 ***************************************/
        if (-1 == _ts_send_cmd_c_list(SC_CMD_C_T_RESET, ucState,
                ucData, uiDataLen))
        {
            /* 发送消息失败 */
            return (-1);
        }

        /**************************************** 通信数据读取 ***************************************/
        return (_ts_wait_reply_ack());
    }

    /***********************************************************************************************************************************************
     * 函数名称：tx_scanner_scan_sw
     * 函数说明：控制是否支持 上位机向模块发送 开始/结束 开关扫描功能
     * 输入参数：byte ucEnable: 1 使能 其他值禁用该功能
     * 返 回 值：<0表示失败，否则操作成功
     ***********************************************************************************************************************************************/
    public final int tx_scanner_scan_sw(byte ucEnable) throws InterruptedException
    {
        // Sends one byte, 1 when ucEnable is 1 and 0 for anything else, in an SC_CMD_C_T_SCAN_SW
        // frame with state 0, so this switch never carries the save bit.
        byte ucData[] = new byte[64];

        int uiDataLen = 0;
        byte ucState = 0;

        /**************************************** 待发送命令封装 ****************************************/
        if (ucEnable == 1)
        {
            ucData[uiDataLen++] = 1;
        }
        else
        {
            ucData[uiDataLen++] = 0;
        }

        /**************************************** 通信数据发送 ***************************************/
        if (-1 == _ts_send_cmd_c_list(SC_CMD_C_T_SCAN_SW, ucState,
                ucData, uiDataLen))
        {
            /* 发送消息失败 */
            return (-1);
        }

        /**************************************** 通信数据读取 ***************************************/
        return (_ts_wait_reply_ack());
    }

    /***********************************************************************************************************************************************
     * 函数名称：tx_scanner_cmd_setcode_sw
     * 函数说明：控制模块是否支持接收上位机发送的setcode命令
     * 输入参数：byte ucEnable：= 1 支持接收setcode命令，其他值不支持；
     *           byte isSaveParam：设置参数是否保存到掉电数据区1：保存0：不保存
     * 返 回 值：<0表示失败，否则操作成功
     ***********************************************************************************************************************************************/
    public final int tx_scanner_cmd_setcode_sw(byte ucEnable, byte isSaveParam) throws InterruptedException
    {
        // Same one-byte 1-or-0 payload, but in an SC_CMD_C_T_SETCODE_SW frame, with the save bit
        // when isSaveParam is non-zero.
        byte ucData[] = new byte[64];

        int uiDataLen = 0;

        byte ucState = 0;
        if (0 != isSaveParam)
        {
            /* 置掉电保存标志位 */
            ucState |= SC_CMD_C_STATE_BIT_SAVE;
        }

        /**************************************** 待发送命令封装 ****************************************/
        if (ucEnable == 1)
        {
            ucData[uiDataLen++] = 1;
        }
        else
        {
            ucData[uiDataLen++] = 0;
        }

        /**************************************** 通信数据发送 ***************************************/
        if (-1 == _ts_send_cmd_c_list(SC_CMD_C_T_SETCODE_SW, ucState,
                ucData, uiDataLen))
        {
            /* 发送消息失败 */
            return (-1);
        }

        /**************************************** 通信数据读取 ***************************************/
        return (_ts_wait_reply_ack());
    }

    /**
     * 是否已初始化
     */
    private boolean s_uiInitFinish = false;

    /*********************************************************************************************************************************************
     * 功    能:校验和计算函数
     *
     * 输入参数：pBuf：数据
     *                    iLen：数据pBuf长度
     * 返    回: 校验和的值
     *********************************************************************************************************************************************/
    private byte _sc_xor(byte[] pBuf, int iLen)
    {
        // XOR of the first iLen bytes. The sender XORs the 8 header bytes plus payload, and the
        // parser recomputes over the same span to compare with the byte after it. Example: 99 DD
        // 00 04 00 00 00 08 gives 99^DD^04^08 = 0x48.
        byte ucXor = 0;

        for (int i = 0; i < iLen; i++)
        {
            ucXor ^= pBuf[i];
        }

        return (ucXor);
    }

    /***********************************************************************************************************************************************
     * 功    能: 发送数据
     *
     * 输入参数：pTxBuf：发送缓冲区
     *           uiTxLen：数据长度
     * 返    回: <0表示操作错误，0表示操作成功
     ***********************************************************************************************************************************************/
    private int _ts_comm_send(byte[] pTxBuf, int uiTxLen)
    {
        // Returns 0 whenever the buffer passes the null and length check; the outcome of the write
        // is not inspected.
        int iRet = 0;
        int uiChunkLen = 0;
        if ((null == pTxBuf) || (uiTxLen == 0))
        {
            return (-1);
        }

        /* 发送数据 */
        while (uiTxLen > 0)
        {
            // Takes the whole remaining length as one chunk, so the loop body runs once and the
            // copy offset is 0.
            uiChunkLen = uiTxLen;

            byte ucSend[] = new byte[uiChunkLen];
            System.arraycopy(pTxBuf, (uiTxLen - uiChunkLen), ucSend, 0, uiChunkLen);
            StringBuilder sb = new StringBuilder();
            // Each byte becomes two uppercase hex digits; for example, bytes 99 DD become the text
            // "99DD". SerialManager.write receives this text, not raw bytes.
            for (byte b : ucSend)
                sb.append(String.format("%02X", b));

            SerialManager.getInstance().write(sb.toString().trim());

            uiTxLen -= uiChunkLen;
        }

        return (iRet);
    }

    /***********************************
     * 功    能: 串口打开后下发初始化参数
     ***********************************/
    private void _ts_comm_connect_init() throws InterruptedException
    {
        // Runs from the open callback once the port is open.
        byte ucCmdBuf[] = new byte[64];
        int ucCmdBufLen = 0;
        // Resets the parse buffer, dropping any partial frame collected before the port opened.
        cTsRcvDataProcessThread.clear();
        byte ucState = 0;

        // Payload: prefix 0, then two records, each an area byte 16, an index byte and a four-byte
        // big-endian value of 1, for indexes 56 and 35.
        ucCmdBuf[ucCmdBufLen++] = 0;    //参数区
        ucCmdBuf[ucCmdBufLen++] = 16;
        ucCmdBuf[ucCmdBufLen++] = 56;   //写入索引地址
        ucCmdBuf[ucCmdBufLen++] = 0;
        ucCmdBuf[ucCmdBufLen++] = 0;
        ucCmdBuf[ucCmdBufLen++] = 0;
        ucCmdBuf[ucCmdBufLen++] = 1;
        ucCmdBuf[ucCmdBufLen++] = 16;
        ucCmdBuf[ucCmdBufLen++] = 35;   //写入索引地址
        ucCmdBuf[ucCmdBufLen++] = 0;
        ucCmdBuf[ucCmdBufLen++] = 0;
        ucCmdBuf[ucCmdBufLen++] = 0;
        ucCmdBuf[ucCmdBufLen++] = 1;

        /*************************************** 通信数据发送 *****************************************/
        /* 创建发送队列 */
        if (-1 == _ts_send_cmd_c_list(SC_CMD_C_T_PARAM_SEND, ucState, ucCmdBuf, ucCmdBufLen))
        {
            // The write is only queued, with state 0 and so without the save bit, and no ACK is
            // awaited; a refused queue just returns.
            return;
        }
    }

    private void _ts_comm_connect_deinit() throws InterruptedException
    {
    }

    /*********************************************************************************************
     * 函数名称：_ts_send_cmd_list
     * 函数说明：发布发送队列
     * 输入参数：byte ucType：数据类型
     *           byte ucState：数据状态
     *           byte pBuf[]：数据
     *           int iBufLen：pBuf数据长度
     * 返 回 值：<0表示操作错误，0表示操作成功
     *********************************************************************************************/
    private int _ts_send_cmd_list(byte ucType, byte ucState, byte[] pBuf, int iBufLen)
    {
        // Runs on the caller's thread and only queues; the frame is built and written later on the
        // send thread, so 0 means queued, not sent.
        int iRet = -1;

        /**************************************** 数据检测 *******************************************/
        if ((iBufLen != 0) && (pBuf == null))
        {
            return (iRet);
        }
        // Same 4087-byte payload limit as _sc_cmd_c_send, checked here so an oversized command
        // fails before queueing.
        if (iBufLen > (SC_CMD_LEN_MAX - SC_CMD_C_LEN_MIN))
        {
            /* 超过最大长度 */
            return (iRet);
        }

        // An empty payload gets a one-byte placeholder so pData is never null; uiDataLen stays 0,
        // so the placeholder is never sent.
        byte ucSend[] = ((iBufLen == 0) ? (new byte[1]) : (new byte[iBufLen]));
        if (iBufLen > 0)
        {
            System.arraycopy(pBuf, 0, ucSend, 0, iBufLen);
        }
        /****************************************** 初始化编码列表 **********************************************************/
        UartScanSendList ptListUnit = new UartScanSendList();
        // The queued bytes are array copies, so the caller may reuse or drop its buffer as soon as
        // this returns.
        ptListUnit.pData = ucSend;
        ptListUnit.uiDataLen = iBufLen;
        ptListUnit.ucType = ucType;
        ptListUnit.ucState = ucState;

        /****************************************** 添加到发送链表中 **********************************************************/
        SendArray.add(ptListUnit);
        // Wakes the send thread. If it is mid-pass, the queue is still drained, because it keeps
        // looping without parking while SendArray is non-empty.
        cTsSendThread.resume();

        return (0);
    }

    /******************************************************************************************
     * 函数名称：_ts_send_cmd_c_list
     * 函数说明：发布发送队列
     * 输入参数：byte ucType：cmd_c数据类型
     *           byte ucState：状态
     *           byte pBuf[]：数据
     *           int iBufLen：pBuf数据长度
     * 返 回 值：<0表示操作错误，>=0表示操作成功
     ******************************************************************************************/
    private int _ts_send_cmd_c_list(byte ucType, byte ucState, byte[] pBuf, int iBufLen)
    {
        // Same arguments, passed through; every command path ends in _ts_send_cmd_list.
        return (_ts_send_cmd_list(ucType, ucState, pBuf, iBufLen));
    }

    /************************************************************************************
     * 函数名称：_sc_cmd_c_send
     * 函数说明：将数据封装成cmd_c帧并发送
     * 输入参数：ucType：数据类型
     *           ucState：pData的类型
     *           pData：输入的数据
     *           uiLen：pData数据长度
     * 返 回 值：<0表示操作错误，0表示操作成功
     **************************************************************************************/
    private int _sc_cmd_c_send(byte ucType, byte ucState, byte[] pData, int uiLen) throws InterruptedException
    {
        int iRet = -1;
        // A fresh 4096-byte frame buffer per command, enough for the largest payload plus header
        // and check byte.
        byte[] ucSend = new byte[SC_CMD_LEN_MAX];

		/********************************* 参数检测 ********************************/
        if ((0 != uiLen) && (null == pData))
        {
            return (iRet);
        }
        if (uiLen > (SC_CMD_LEN_MAX - SC_CMD_C_LEN_MIN))
        {
            return (iRet);
        }

        // Types from SC_CMD_C_T_MAX (127) up are refused. Because 127 is also
        // SC_CMD_C_WAIT_CMD_NULL, the no-wait marker never equals the type of a frame sent from
        // here.
        if (ucType >= SC_CMD_C_T_MAX)
        {
            return (iRet);
        }

        /******************************** 发送数据帧头 ******************************/
        int uiSendLen = uiLen + SC_CMD_C_INDEX_DATA;

        // uiSendLen is header plus payload, for example 8 + 4 = 12 for a trigger-mode write; it
        // goes into the length field and excludes the check byte.
        ucSend[SC_CMD_C_INDEX_FLAG] = SC_CMD_C_CHA_FLAG0;
        ucSend[SC_CMD_C_INDEX_FLAG + 1] = SC_CMD_C_CHA_FLAG1;
        ucSend[SC_CMD_C_INDEX_STATE] = ucState;
        ucSend[SC_CMD_C_INDEX_TYPE] = ucType;
        // The length is written big-endian, so 12 becomes 00 00 00 0C.
        ucSend[SC_CMD_C_INDEX_LEN] = (byte) ((uiSendLen >> 24) & 0xFF);
        ucSend[SC_CMD_C_INDEX_LEN + 1] = (byte) ((uiSendLen >> 16) & 0xFF);
        ucSend[SC_CMD_C_INDEX_LEN + 2] = (byte) ((uiSendLen >> 8) & 0xFF);
        ucSend[SC_CMD_C_INDEX_LEN + 3] = (byte) ((uiSendLen >> 0) & 0xFF);

		/**************************** 发送数据组织在ucSend[]中 **********************/
        if ((uiLen != 0) && (pData != null))
        {
            System.arraycopy(pData, 0, ucSend, SC_CMD_C_INDEX_DATA, uiLen);
        }
        // The XOR spans flags, state, type, length and payload, exactly the uiSendLen bytes the
        // length field announces.
        byte ucXor = _sc_xor(ucSend, uiSendLen);
        // The check byte is appended after those bytes, so the written frame is uiSendLen + 1
        // bytes, 13 in the example.
        ucSend[uiSendLen++] = ucXor;

        /**************************** 组织好的数据被发送 *****************************/
        _ts_comm_send(ucSend, uiSendLen);

        return (0);
    }

    /********************************************************************************************
     * 函数名称：_ts_wait_reply
     * 函数说明：在uiTimeoutMs毫秒内等待指令为ucWaitType的回复
     * 输入参数：byte ucWaitType：读取的指令
     *           byte pCmdData[]：读到的数据
     *           int uiCmdDataLen：pCmdData缓冲区长度
     *           int uiTimeoutMs：超时时间
     * 返 回 值：<0表示读取的数据错误或者超时，否则操作成功
     ********************************************************************************************/
    private int _ts_wait_reply(byte ucWaitType, byte pCmdData[], int uiCmdDataLen, int uiTimeoutMs) throws InterruptedException
    {
        // Polls instead of waiting on a lock. The receive thread clears ucWaitReplyCmdC when a
        // frame of the awaited type arrives, and this loop checks it every 5 ms.
        final int WAIT_DELAY_UNIT = 5; // 每次等待的毫秒数

		/******************************** 参数设置 ******************************/
        if ((uiCmdDataLen != 0) && (pCmdData == null))
        {
            return -1;
        }

        /********************** 计算需要等待的次数 *****************/
        int i = ((uiTimeoutMs + WAIT_DELAY_UNIT - 1) / WAIT_DELAY_UNIT);

		/****************************** 等待执行 *******************************/
        s_uiRxCmdDataLen = 0;
        // Arms the match: from here on the receive thread compares every parsed frame type with
        // this value. The length was zeroed just before, so a length from an earlier frame is not
        // read as this reply.
        ucWaitReplyCmdC = ucWaitType;

        // Runs ceil(timeout / 5) times; for example, 2000 ms gives (2000 + 4) / 5 = 400 polls, so
        // the real wait is at least the timeout.
        while (i-- > 0)
        {
            // The marker back at SC_CMD_C_WAIT_CMD_NULL means the receive thread has parsed a
            // frame of the awaited type.
            if (SC_CMD_C_WAIT_CMD_NULL == ucWaitReplyCmdC)
            {
                // ACK waits pass length 0 and return 0 without reading any data.
                if (0 == uiCmdDataLen)
                {
                    return (0);
                }
                else
                {
                    // Returns the smaller of the buffer length and the stored data length; for
                    // example, 1024 and 20 give 20. The receive thread stores the data before it
                    // clears the marker, so the data is in place when this branch runs.
                    int uiLenTemp = uiCmdDataLen;
                    if (s_uiRxCmdDataLen < uiLenTemp)
                    {
                        uiLenTemp = s_uiRxCmdDataLen;
                    }
                    if (null != pCmdData)
                    {
                        System.arraycopy(s_ucRxCmdData, 0, pCmdData, 0, uiLenTemp);
                    }
                    return (uiLenTemp);
                }
            }

            /**************************** !注意：此处添加想要放弃等待状态的事件！ *************************/
            else if (SC_CMD_C_T_NACK == ucWaitReplyCmdC)
            {
                ucWaitReplyCmdC = SC_CMD_C_WAIT_CMD_NULL;
                return (-1);
            }

            // An InterruptedException from this sleep propagates out through every public command
            // method.
            Thread.sleep(WAIT_DELAY_UNIT);
        }

        /***************************** 超时处理 ****************************/
        // Disarms the marker on timeout so a reply that arrives late finds no pending wait and the
        // next wait starts clean.
        ucWaitReplyCmdC = SC_CMD_C_WAIT_CMD_NULL;

        return -1;
    }

    /***********************************************************************************************************************************************
     * 函数名称：_ts_wait_reply_ack
     * 函数说明：等待ACK回复
     * 返 回 值：<0表示读取的数据错误或者超时，否则操作成功
     ***********************************************************************************************************************************************/
    private int _ts_wait_reply_ack() throws InterruptedException
    {
        // ACK wait: no data wanted, 2000 ms limit.
        return (_ts_wait_reply(SC_CMD_C_T_ACK, null, 0, 2000));
    }

    /***********************************************************************************************************************************************
     * 函数名称：_ts_wait_reply_param
     * 函数说明：等待参数回复，回复数据须以pCmdData开头
     * 返 回 值：<0表示读取的数据错误或者超时，否则操作成功，>0时表示数据长度
     ***********************************************************************************************************************************************/
    private int _ts_wait_reply_param(byte pCmdData[], int uiCmdDataLen, byte pParam[]) throws InterruptedException
    {
        // 65536 / 64 = 1024-byte staging buffer; longer reply data is clipped to it by
        // _ts_wait_reply.
        byte ucGetData[] = new byte[TS_COMM_RX_MAX_LEN / 64];
        int uiGetDataLen = 0;
        if ((uiCmdDataLen != 0) && (pCmdData == null))
        {
            return (-1);
        }
        if (pParam == null)
        {
            return (-1);
        }

        /************************* 命令发送成功，既而去取数据 ***************************/
        int iRet = _ts_wait_reply(SC_CMD_C_T_PARAM_SEND, ucGetData, ucGetData.length, 4000);
        // The awaited reply is a frame of type SC_CMD_C_T_PARAM_SEND, with a 4000 ms limit; any
        // failure there returns -1.
        if (-1 == iRet)
        {
            return (-1);
        }

		/********************************* 条件判断，是否合法 *******************************/
        uiGetDataLen = iRet;
        // The reply must echo the request bytes and carry at least one more byte; an echo alone,
        // such as 3 bytes for a 3-byte request, is rejected.
        if ((uiGetDataLen <= uiCmdDataLen))
        {
            return (-1);
        }
        for (int i = 0; i < uiCmdDataLen; i++)
        {
            // A mismatch anywhere in the echoed prefix means the frame answers a different
            // address, and it is rejected.
            if (pCmdData[i] != ucGetData[i])
            {
                return (-1);
            }
        }

        /************************* 索引以后就是需要的数据 ***************************/
        uiGetDataLen -= uiCmdDataLen;
        // Strips the echo; for example, a 7-byte reply to a 3-byte request leaves 4 value bytes,
        // which are then clipped to pParam.
        if (uiGetDataLen > pParam.length)
        {
            uiGetDataLen = pParam.length;
        }
        System.arraycopy(ucGetData, uiCmdDataLen, pParam, 0, uiGetDataLen);

        return (uiGetDataLen);
    }

    /**
     * Turns received bytes into frames on its own thread. It sleeps in wait() while its buffer is
     * empty and is woken by mListener for each received chunk.
     */
    private class TsRcvDataProcessThread implements Runnable
    {
        /**
         * volatile so exit() called from another thread is seen by the loop.
         */
        public volatile boolean exit = false;
        String sThreadName;
        Thread cThread;
        /**
         * True means park when there is nothing to do. resume() clears it, and suspend() sets it
         * again after every pass.
         */
        boolean suspendFlag;

        TsRcvDataProcessThread(String ThreadName)
        {
            sThreadName = ThreadName;
            cThread = new Thread(this, sThreadName);
            suspendFlag = true;
            // Starts immediately and parks on its first empty pass, because suspendFlag is true
            // and the buffer holds nothing.
            cThread.start();
        }

        public void run()
        {
            while (!exit)
            {
                try
                {
                    // Return 0 means the buffer is empty and the thread parks. -1 means bytes are
                    // waiting for more data, and the thread sleeps 10 ms. A positive value is the
                    // bytes still buffered after consuming some, and the loop goes straight back
                    // to parse them.
                    int iRet = _hd_ts_scan_rcv_data_process();
                    /*****************************************************************************************
                     * 出错处理
                     ******************************************************************************************/
                    if (0 == iRet)
                    {
                        // Waits on this object's monitor, the same one resume() notifies.
                        synchronized (this)
                        {
                            while (suspendFlag)
                            {
                                wait();
                            }
                        }
                    }
                    else if (-1 == iRet)
                    {
                        /* 延时10ms */
                        Thread.sleep(10);
                    }
                }
                catch (InterruptedException e)
                {
                }
                // Re-arms the flag after every pass, so the next empty buffer parks again until
                // new data calls resume().
                suspend();
            }
        }

        /**
         * Setting the flag and then resuming lets a parked thread leave the loop; a thread
         * mid-pass stops at the next loop check.
         */
        public void exit()
        {
            exit = true;
            resume();
        }

        /**
         * Resets the parse buffer and idle count without touching RecvArray, so chunks already
         * queued are still parsed afterwards.
         */
        public void clear()
        {
            s_uiRxProcessLen = 0;
            s_ucRxWaitCnt = 0;
        }

        void suspend()
        {
            suspendFlag = true;
        }

        synchronized void resume()
        {
            suspendFlag = false;
            notify();
        }

        /**
         * Moves queued chunks into s_ucRxProcessBuf, tries to parse one frame at its start, then
         * removes the consumed bytes by shifting the rest to the front.
         */
        private int _hd_ts_scan_rcv_data_process() throws InterruptedException
        {
            /************************* 放置数据到本地处理缓冲区 ******************************/
            int iGiveUpNum = 0;
            /* 上锁，以免接收线程将数据放进缓冲区中 */
            synchronized (RecvArray)
            {
                byte curRecv[];
                // Holds the RecvArray lock while draining. The loop stops at the first chunk that
                // would push the buffer past TS_COMM_RX_MAX_LEN (65536) and leaves it queued for a
                // later pass; each appended chunk resets the idle count.
                while ((null != (curRecv = RecvArray.peek())) && ((s_uiRxProcessLen + curRecv.length) <= TS_COMM_RX_MAX_LEN))
                {
                    RecvArray.poll();
                    /* 数据读进本地处理缓冲区 */
                    System.arraycopy(curRecv, 0, s_ucRxProcessBuf, s_uiRxProcessLen, (curRecv.length));
                    /* 等待数据包置0 */
                    s_ucRxWaitCnt = 0;
                    s_uiRxProcessLen = s_uiRxProcessLen + curRecv.length;
                }
            }

            // Nothing buffered: returns 0 so run() parks.
            if (0 == s_uiRxProcessLen)
            {
                return (s_uiRxProcessLen);
            }
            if (s_uiRxProcessLen > TS_COMM_RX_MAX_LEN)
            {
                /* 缓冲区中数据过多 */
                s_uiRxProcessLen = TS_COMM_RX_MAX_LEN;
            }

            /*************************************************** 判断是否是cmd_c/cmd数据 ******************************************************/
            // The result is the number of bytes to drop from the front, 0 for a start that cannot
            // begin a frame, or negative to wait.
            iGiveUpNum = setcode_cmd_cmd_c_process(s_ucRxProcessBuf, s_uiRxProcessLen);

            if (iGiveUpNum < 0)
            {
                /* 长时间没有新数据，直接丢弃 */
                s_ucRxWaitCnt++;
                // After 30 passes with no new chunk, each followed by a 10 ms sleep in run(), a
                // stuck partial frame loses its first byte so the parser can find the next flag
                // pair.
                if (s_ucRxWaitCnt >= 30)
                {
                    iGiveUpNum = 1;
                }
            }

            /*********************************************** 如果是杂类数据，丢弃之 **************************************************/
            if (0 == iGiveUpNum)
            {
                // A start that cannot begin a frame is dropped one byte at a time; for example, 00
                // 99 DD ... loses the 00 and parsing restarts at 99 on the next pass.
                iGiveUpNum = 1;
            }
            // Still negative: the bytes are kept and -1 tells run() to sleep 10 ms before
            // retrying.
            if (iGiveUpNum <= 0)
            {
                return (-1);
            }

            int i = iGiveUpNum;
            int j = 0;
            // Shifts the unconsumed tail to index 0; for example, 30 buffered bytes with a 13-byte
            // frame leave 17 at the start.
            for (; i < s_uiRxProcessLen; i++, j++)
            {
                s_ucRxProcessBuf[j] = s_ucRxProcessBuf[i];
            }
            s_uiRxProcessLen = j;

            return (s_uiRxProcessLen);
        }

        /********************************************************************************************************************************************
         * 函数名称：setcode_cmd_cmd_c_process
         * 函数说明：处理数据到cmd_c命令数据
         * 输入参数：byte pBuf[]：处理的数据
         *           int uiLen：pBuf数据长度
         * 返 回 值：<0表示需要重新接收数据再判断，>0表示用掉的数据长度，为0时表明肯定不是正确的数据
         ********************************************************************************************************************************************/
        private int setcode_cmd_cmd_c_process(byte pBuf[], int uiLen)
        {
            // Looks only at the front of the buffer, so one call handles at most one frame; run()
            // calls again while bytes remain.
            int uiCmdLen = 0;
            byte ucCmdFlag[] = new byte[2];
            byte ucCalCheck = 0;

            if (null == pBuf)
            {
                return (0);
            }
            if (0 == uiLen)
            {
                return (0);
            }

            // Below 9 bytes a frame cannot be complete, so only the first two bytes are checked
            // against the flags. For example, 99 alone or 99 DD 00 waits for more, while 99 00 is
            // rejected.
            if (uiLen < SC_CMD_C_LEN_MIN)
            {
                //一帧数据不够
                uiCmdLen = (uiLen > SC_CMD_C_LEN_FLAG) ? (SC_CMD_C_LEN_FLAG) : (uiLen);

                ucCmdFlag[0] = SC_CMD_C_CHA_FLAG0;
                ucCmdFlag[1] = SC_CMD_C_CHA_FLAG1;
                for (int i = 0; i < uiCmdLen; i++)
                {
                    if (pBuf[i] != ucCmdFlag[i])
                    {
                        return (0);
                    }
                }

                return (-1);
            }
            else
            {
                //一帧数据足够
                if ((pBuf[0] == SC_CMD_C_CHA_FLAG0) &&
                        (pBuf[1] == SC_CMD_C_CHA_FLAG1))
                {
                    // Reads the four-byte big-endian length; for example, 00 00 00 0C gives 12,
                    // counting header and payload but not the check byte.
                    uiCmdLen = (pBuf[SC_CMD_C_INDEX_LEN] << 24) & 0xFF000000 |
                            (pBuf[SC_CMD_C_INDEX_LEN + 1] << 16) & 0x00FF0000 |
                            (pBuf[SC_CMD_C_INDEX_LEN + 2] << 8) & 0x0000FF00 |
                            (pBuf[SC_CMD_C_INDEX_LEN + 3]) & 0x000000FF;
                    // Lengths below 8, which is shorter than the header, or of 65536 and more are
                    // rejected, so the buffer then advances by one byte.
                    if ((uiCmdLen < SC_CMD_C_INDEX_DATA) || (uiCmdLen >= TS_COMM_RX_MAX_LEN))
                    {
                        /* 帧长度无效 */
                        return (0);
                    }
                    /*            index          含义               数据
                     *              0           s0_cmd_c_flag           0x99
                     *              1           s1_cmd_c_flag           0xDD
                     *              2           cmd_c state             根据指令类型不同的标志
                     *              3           cmd_c type              指令类型
                     *              4-7         cmd_c_len               帧长度（不含校验）
                     *              8-n         all_data                数据
                     *              n+1         xor_check               异或校验
                     */
                    if (uiLen < (uiCmdLen + 1))
                    {

                        // The header is valid, but the uiCmdLen + 1 bytes of frame plus check byte
                        // have not all arrived yet.
                        return (-1);
                    }
                    else
                    {
                        /* 校验数据 */
                        ucCalCheck = _sc_xor(pBuf, uiCmdLen);
                        // The check byte sits right after the length-counted bytes, at index
                        // uiCmdLen.
                        if (ucCalCheck == pBuf[uiCmdLen])
                        {                    //数据正常，校验无误
                            /* cmd_c管理，数据分析 */
                            setcode_cmd_cmd_c_manage(pBuf, uiCmdLen);
                            // Consumes the frame and its check byte, 13 bytes for a 12-byte
                            // length.
                            return (uiCmdLen + 1);
                        }
                        else
                        {            //校验错误，返回9，丢弃错误接收数据
                            // A bad check drops 9 bytes, the size of a minimal frame, rather than
                            // the whole announced frame; parsing resumes at whatever follows.
                            return (SC_CMD_C_LEN_MIN);
                        }
                    }
                }
                else
                {
                    return (0);
                }
            }
        }

        /*********************************************************************************************
         * 功    能: 模块数据处理
         *
         * 输入参数：pCmdBuf：cmd_c帧数据
         *           uiCmdLen：帧长度（不含校验）
         *********************************************************************************************/
        private int setcode_cmd_cmd_c_manage(byte pCmdBuf[], int uiCmdLen)
        {
            // Handles one checked frame: passes decode data to the callback, stores any payload as
            // the latest reply data, releases a caller waiting for this type and queues an ACK
            // where required.
            byte isNeedAck = 0;

            /* 解读数据 */
            byte ucState = pCmdBuf[SC_CMD_C_INDEX_STATE];
            byte ucType = pCmdBuf[SC_CMD_C_INDEX_TYPE];
            // Payload length is the announced length minus the 8 header bytes, so 0 for a bare ACK
            // frame.
            int uiDataLen = uiCmdLen - SC_CMD_C_INDEX_DATA;
            switch (ucType)
            {
                case SC_CMD_C_T_DECODE_DATA:
                {
                    // A decode frame needs at least the code-type byte; without it the frame is
                    // dropped with no ACK, no stored data and no waiter released.
                    if (uiDataLen < 1)
                    {
                        return (-1);
                    }

                    isNeedAck = 1;

                    /* 拿出解码类型 */
                    byte ucCodeType = pCmdBuf[SC_CMD_C_INDEX_DATA];
                    // Everything after the code-type byte is barcode data; a one-byte payload
                    // yields an empty array.
                    byte pDecodeData[] = new byte[uiDataLen - 1];
                    System.arraycopy(pCmdBuf, (SC_CMD_C_INDEX_DATA + 1), pDecodeData, 0, pDecodeData.length);
                    if (null != fTsDecodeDataCbFun)
                    {
                        // Runs on the receive thread, so no further frames are parsed until it
                        // returns; a slow callback delays replies and can make pending waits time
                        // out.
                        fTsDecodeDataCbFun.tx_sanner_decode_data_cb_fun(ucCodeType, pDecodeData, pDecodeData.length);
                    }
                    break;
                }

                case SC_CMD_C_T_HEARTBEAT:
                {
                    // Heartbeat frames must carry exactly one payload byte, or they are dropped
                    // before the steps below.
                    if (uiDataLen != 1)
                    {
                        return (-1);
                    }

                    if ((pCmdBuf[0] & 0x01) != 0)
                    {
                        isNeedAck = 1;
                    }
                    else
                    {
                        isNeedAck = 0;
                    }
                    break;
                }

                // Other types, ACK and parameter replies among them, only go through the storage
                // and release steps below.
                default:
                {
                    break;
                }
            }

            /*
             * 得到数据
             */
            if ((uiDataLen != 0) && (ucType == ucWaitReplyCmdC))
            {
                // Only the awaited frame's payload is stored, so a decode frame cannot overwrite a
                // reply; a frame without one leaves the previous data and length in place.
                System.arraycopy(pCmdBuf, SC_CMD_C_INDEX_DATA, s_ucRxCmdData, 0, uiDataLen);
                s_uiRxCmdDataLen = uiDataLen;   //接收到的等待回复的数据长度
            }

            /* 判断是否接收到期待回复的消息 */
            if (ucType == ucWaitReplyCmdC)
            {
                // Clearing the marker after the data is stored is what releases _ts_wait_reply; a
                // frame of any other type never clears it.
                ucWaitReplyCmdC = SC_CMD_C_WAIT_CMD_NULL;
            }
            else if ((ucType == SC_CMD_C_T_NACK) && (ucWaitReplyCmdC != SC_CMD_C_WAIT_CMD_NULL))
            {
                // A NACK while a reply is awaited makes _ts_wait_reply give up at once.
                ucWaitReplyCmdC = SC_CMD_C_T_NACK;
            }

            // The ACK is only queued, so the send thread sends it after any commands already in
            // SendArray, with its own wake-up byte and 50 ms pause.
            if (isNeedAck == 1)
            {
                _ts_send_cmd_c_list(SC_CMD_C_T_ACK, ((byte) 0), null, 0);
            }
            // Only the early exits return -1; the parser ignores the value.
            return (0);
        }
    }

    /*********************************************************************************************
     * 功    能:发送消息处理线程
     *********************************************************************************************/
    class TsSendThread implements Runnable
    {
        /**
         * volatile so exit() called from another thread ends the loop.
         */
        public volatile boolean exit = false;
        String sThreadName;
        Thread cThread;
        /**
         * True while the thread may park. resume() from _ts_send_cmd_list clears it, and every
         * loop pass sets it again.
         */
        boolean suspendFlag;

        TsSendThread(String ThreadName)
        {
            sThreadName = ThreadName;
            cThread = new Thread(this, sThreadName);
            suspendFlag = true;
            // Starts at once and parks on its first pass because SendArray is empty.
            cThread.start();
        }

        /**
         * Sends one queued command per pass: a wake-up byte, a 50 ms pause, the frame, then a 10
         * ms sleep. Each command therefore takes at least 60 ms to go out.
         */
        public void run()
        {
            UartScanSendList Cursend;
            // 唤醒字节
            byte ucWakeupFlag[] = new byte[]{0x00};
            while (!exit)
            {
                try
                {
                    /**************************************************** 获取发送队列 *****************************************************/
                    int iRet = SendArray.size();

                    // Empty queue: parks until _ts_send_cmd_list or exit() calls resume().
                    if (0 == iRet)
                    {
                        synchronized (this)
                        {
                            while (suspendFlag)
                            {
                                wait();
                            }
                        }
                    }
                    else
                    {
                        /******************************************************* 发送数据 *******************************************************/
                        Cursend = SendArray.poll();
                        //进行唤醒
                        {
                            // The single wake-up byte 0x00 is hex-encoded the same way as frames,
                            // so it goes out as the text "00".
                            StringBuilder sb = new StringBuilder();
                            for (byte b : ucWakeupFlag)
                                sb.append(String.format("%02X", b));
                            //先发送一个唤醒字节给串口以对设备进行唤醒
                            SerialManager.getInstance().write(sb.toString().trim());
                            // Leaves 50 ms between the wake-up byte and the frame itself.
                            Thread.sleep(50);
                        }
                        // The framing result is not checked; a refused command sends nothing, and
                        // the caller's reply wait runs until it times out.
                        _sc_cmd_c_send(Cursend.ucType, Cursend.ucState, Cursend.pData, Cursend.uiDataLen);
                    }
                    Thread.sleep(10);
                }
                catch (InterruptedException e)
                {
                }
                suspend();    //挂起线程
            }
        }

        /**
         * Same exit pattern as the receive thread: set the flag, then resume so a parked loop can
         * end.
         */
        public void exit()
        {
            exit = true;
            resume();
        }

        void suspend()
        {
            suspendFlag = true;
        }

        synchronized void resume()
        {
            suspendFlag = false;
            notify();
        }
    }

    /**
     * Opens the port asynchronously. tx_scanner_init must have run first, since the success path
     * sends through the threads it creates.
     */
    public void openSerial(String path, int speed){
        SerialManager.getInstance().openSerialPort(path, speed, new IOpenSerialListener() {
            @Override
            public void onResult(boolean success, String msg) {
                // Records the outcome, success or failure.
                serialIsOpen = success;
                if(success){
                    // The data listener is attached only after a successful open, so no bytes
                    // reach RecvArray before that.
                    SerialManager.getInstance().registerListener(mListener);

                    try {
                        // Queues the initial parameter write right after opening; the
                        // InterruptedException it declares is swallowed here.
                        _ts_comm_connect_init();
                    } catch (InterruptedException e) {
                    }
                }
                // Tells the app the link's state: 1 when the port opened, 0 when it did not.
                if (null != fTsCommStateCbFun)
                {
                    fTsCommStateCbFun.tx_sanner_comm_state_cb_fun((byte) (success ? 1 : 0));
                }
            }
        });
    }

    private boolean serialIsOpen = false;
    {
        // Instance initializer: builds the listener when the object is constructed, well before
        // any port is opened.
        mListener = new ISerialDataListener() {
            @Override
            public void onDataReceived(String data) {
                // Each pair of hex digits becomes one char of value 0 to 255; for example,
                // "99DD0C" gives 0x99, 0xDD, 0x0C. The text must have an even length.
                StringBuilder decodedChars = new StringBuilder();
                for (int i = 0; i < data.length(); i += 2) {
                    decodedChars.append((char) Integer.parseInt(data.substring(i, i + 2), 16));
                }
                byte[] dataReceived = new byte[decodedChars.length()];
                for (int i = 0; i < decodedChars.length(); i++) {
                    // Casting each char back to byte keeps its low eight bits, so 0x99 becomes
                    // -103 as a Java byte and equals SC_CMD_C_CHA_FLAG0.
                    dataReceived[i] = (byte) decodedChars.charAt(i);
                }

                // One chunk per callback; chunks need not line up with frames, because the receive
                // thread reassembles them.
                RecvArray.offer(dataReceived);
                // Wakes the receive thread; cTsRcvDataProcessThread must already exist, so
                // tx_scanner_init has to run before data arrives.
                cTsRcvDataProcessThread.resume();
            }
        };
    }


    /**
     * Beep types for tx_scanner_play_beep, which accepts values below MP_BEEP_T_MAX.
     */
    public class MP_BEEP_TYPE_
    {
        /**
         * Each value is sent as the single payload byte of a beep frame; 12 marks the end of the
         * accepted range.
         */
        public final static byte MP_BEEP_T_DEFAULT_PARAM = 0,
                MP_BEEP_T_SETUP_FAIL = 1,
                MP_BEEP_T_MULTI_SETUP = 2,
                MP_BEEP_T_DECODE_SUCC = 3,
                MP_BEEP_T_ACC_FAIL = 4,
                MP_BEEP_T_FACTORY_PARAM = 5,
                MP_BEEP_T_CUSTOMER_USE_0 = 6,
                MP_BEEP_T_CUSTOMER_USE_1 = 7,
                MP_BEEP_T_NFC_READ_SUCC = 8,
                MP_BEEP_T_START_UP = 9,
                MP_BEEP_T_SETUP_SUCC = 10,
                MP_BEEP_T_SETUP_SUCC_TEMP = 11,
                MP_BEEP_T_MAX = 12;
    }
}//public class TxScanner
