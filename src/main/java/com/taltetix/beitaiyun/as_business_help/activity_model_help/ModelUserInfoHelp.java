/*
 * Holds one process-wide ModelUserInfo that callers read or replace through a lazily created
 * singleton. The instance starts with a fresh ModelUserInfo, and setModelUserInfo swaps in a
 * different object for every later caller.
 */
package com.taltetix.beitaiyun.as_business_help.activity_model_help;

import com.taltetix.beitaiyun.as_model.ModelUserInfo;

/**********************************
 * 本类主要作用:存储ModelUserInfo类单例
 **********************************/
public class ModelUserInfoHelp {
    private static volatile ModelUserInfoHelp modelUserInfoHelp;

    public static ModelUserInfoHelp getInstance(){
        // The volatile field, the lock and the second null check together make sure that racing
        // first callers still end up sharing exactly one helper.
        if (modelUserInfoHelp == null)
            synchronized (ModelUserInfoHelp.class){
                if (modelUserInfoHelp == null)
                    modelUserInfoHelp = new ModelUserInfoHelp();
            }
        return modelUserInfoHelp;
    }

    private ModelUserInfoHelp() {
    }

    private ModelUserInfo modelUserInfo = new ModelUserInfo();

    public ModelUserInfo getModelUserInfo() {
        return modelUserInfo;
    }

    public void setModelUserInfo(ModelUserInfo modelUserInfo) {
        this.modelUserInfo = modelUserInfo;
    }
}
