/*
 * Carries the id and position for one ad request; both shorter constructors delegate to the
 * four-argument one, which fills in an id when none is given.
 */
package com.privevia.advertisement.core;

import android.text.TextUtils;

import com.privevia.assemble.foreground.AppContextProvider;
import com.privevia.assemble.security.HashUtil;
import com.privevia.assemble.util.DeviceUtil;

/**
 * 广告请求参数：广告 id 与广告位*/
    public class AdSlot {

        private String id; //ad unit id
        private String position; // ad position

        private boolean enabled=true;

        /**
         * Passes an empty id, so this form always takes the generated-id path.
         */
        public AdSlot(String position) {
            this("",position,1);
        }

        public AdSlot(String id, String position, int count) {
            this(id,position,count,1);
        }

        public AdSlot(String id, String position, int count,int level) {
            //whether ad unit id is custom defined
            //未指定广告id时使用设备标识，获取失败则使用当前时间的摘要
            if (TextUtils.isEmpty(id)) {
                // TextUtils.isEmpty treats null and "" alike, so both reach this path.
                try {
                    this.id= DeviceUtil.getDeviceId(AppContextProvider.getContext());
                } catch (Exception e) {
                    // Two slots built in the same millisecond on this path get the same id.
                    this.id = HashUtil.hash(String.valueOf(System.currentTimeMillis()), "MD5");
                }
            } else {
                this.id = id;
            }
            this.position=position;
        }

        public String getPosition() {
            return position;
        }

        public String getId() {
            return id;
        }

        public boolean isEnabled() {
            return enabled;
        }
    }
