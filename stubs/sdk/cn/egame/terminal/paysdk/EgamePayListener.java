// Stand-in for the China Telecom Egame pay SDK (cn.egame.terminal.paysdk): the pay result listener.
package cn.egame.terminal.paysdk;

import java.util.Map;

public interface EgamePayListener {
    void paySuccess(Map params);

    void payFailed(Map params, int code);

    void payCancel(Map params);
}
