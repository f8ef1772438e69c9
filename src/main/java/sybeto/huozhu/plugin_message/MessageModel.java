/*
 * Holds a messageList reply as Gson fills it: one list of items whose private fields Gson sets by
 * name from the JSON keys. Field names such as create_time and order_code must therefore match the
 * reply's keys.
 */
package sybeto.huozhu.plugin_message;

import java.util.List;

/**
 * One page of messageList: the messages or notices of one type.
 */
public class MessageModel {
    private List<MessageItemModel> list;

    /**
     * Null when the reply has no list key.
     */
    public List<MessageItemModel> getList() {
        return list;
    }

    /**
     * One message. status "1" is unread and "2" read; type names the screen a tap opens.
     */
    public static class MessageItemModel {
        private String mid;
        private String title;
        private String content;
        private String create_time;
        private String status;
        private int type;
        private String order_code;
        private String relation_id;

        public String getMid() {
            return mid;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getStatus() {
            return status;
        }

        /**
         * The only setter, so an item's status can change in place after loading, for instance
         * from "1" to "2".
         */
        public void setStatus(String status) {
            this.status = status;
        }

        public int getType() {
            return type;
        }

        public String getOrder_code() {
            return order_code;
        }

        public String getRelation_id() {
            return relation_id;
        }
    }
}
