package com.galveza.flowbase.model.field.metadata;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;

/**
 * Metadata of a location field; defaultX is its default ("default"): type "location" fills in
 * the current place. A location value itself is stored as the JSON of ValueBean.
 */
public class LocMode extends MetaDataMode {

    @JSONField(name = "default")
    private DefaultBean defaultX;

    public DefaultBean getDefaultX() {
        return defaultX;
    }

    public void setDefaultX(DefaultBean defaultX) {
        this.defaultX = defaultX;
    }

    public static class DefaultBean {
        private String type;
        private ValueBean value;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public ValueBean getValue() {
            return value;
        }

        public void setValue(ValueBean value) {
            this.value = value;
        }

        /**
         * A place: coordinates (x longitude, y latitude), the address parts and mark, the text
         * shown for it.
         */
        public static class ValueBean {
            private String x;
            private String y;
            private String mark;
            private String province;
            private String city;
            private String district;
            private String street;
            private String streetNumber;

            public String getX() {
                return x;
            }

            public void setX(String x) {
                this.x = x;
            }

            public String getY() {
                return y;
            }

            public void setY(String y) {
                this.y = y;
            }

            public String getMark() {
                return mark;
            }

            public void setMark(String mark) {
                this.mark = mark;
            }

            public String getProvince() {
                return province;
            }

            public void setProvince(String province) {
                this.province = province;
            }

            public String getCity() {
                return city;
            }

            public void setCity(String city) {
                this.city = city;
            }

            public String getDistrict() {
                return district;
            }

            public void setDistrict(String district) {
                this.district = district;
            }

            public String getStreet() {
                return street;
            }

            public void setStreet(String street) {
                this.street = street;
            }

            public String getStreetNumber() {
                return streetNumber;
            }

            public void setStreetNumber(String streetNumber) {
                this.streetNumber = streetNumber;
            }

            /** The value as it is stored in the field: this place as JSON. */
            @Override
            public String toString() {
                return JSON.toJSONString(this);
            }
        }
    }
}
