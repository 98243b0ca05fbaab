/*
 * Names the main tabs and the second-level screens. MAIN_ACTIVITY constants return Chinese tab
 * titles from toString, while SECOND_FLOOR constants return their own names. Each enum also
 * carries String constants equal to the constant names, which are compile-time constants and so
 * can serve as switch labels or as valueOf arguments.
 */
package com.brivelin.sixfoot.newepoch.utils;

public class FrgSender{
    public FrgSender() {}

    public static enum MAIN_ACTIVITY{
        RECORD{
            @Override
            public String toString() {
                return "记录";
            }
        }, TEAM{
            @Override
            public String toString() {
                return "组队";
            }
        }, FIND{
            @Override
            public String toString() {
                return "发现";
            }
        }, MINE{
            @Override
            public String toString() {
                return "我的";
            }
        };

        /**
         * Each string equals name() of the matching constant, so valueOf(Record) returns RECORD,
         * while RECORD.toString() gives the title instead.
         */
        public static final String Record = "RECORD";
        public static final String Team = "TEAM";
        public static final String Find = "FIND";
        public static final String Mine = "MINE";
    }

    public static enum SECOND_FLOOR{
        FIND_TEAM{
            @Override
            public String toString() {
                return "FIND_TEAM";
            }
        }, MINE_TEAM{
            @Override
            public String toString() {
                return "MINE_TEAM";
            }
        }, CHOICE_FIND{
            @Override
            public String toString() {
                return "CHOICE_FIND";
            }
        }, ARROUND_FIND{
            @Override
            public String toString() {
                return "ARROUND_FIND";
            }
        },
        /**
         * EMPTY has no matching String constant, unlike the other four.
         */
        EMPTY
                {
                    @Override
                    public String toString() {
                        return "EMPTY";
                    }
                };

        public static final String Find_team = "FIND_TEAM";
        public static final String Mine_team = "MINE_TEAM";
        public static final String Choice_find = "CHOICE_FIND";
        public static final String Arround_find = "ARROUND_FIND";

    }
}
