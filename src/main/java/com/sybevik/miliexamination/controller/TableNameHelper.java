/*
 * Produces the database table names the app uses for questions, chapters, settings, statistics and
 * simulated-exam chapters. Question and chapter names are built by joining strings: a subject
 * prefix, then for questions a library part, then a fixed suffix. A subject maps to the same
 * prefix in both methods. The other names are fixed strings.
 */
package com.sybevik.miliexamination.controller;

/**
 * 数据表名生成帮助类
 */
public class TableNameHelper {
    /**
     * 获取相关数据库表名
     * @param sub        考试科目
     * @param lib        题库类型
     */
    public static final String getQuestionLibTableName(DataHelper.Subject sub, DataHelper.QuestionLib lib) {
        // Worked example: LAW with FAVOR gives "law" + "Favor" + "Questions" =
        // "lawFavorQuestions", and OFF_DOC with ERROR gives "off_docErrQuestions".
        StringBuffer buff = new StringBuffer();
        switch (sub) {
            case LAW: {  // 法律基础
                buff.append("law");
                break;
            }
            case ECO: {  // 经济基础
                buff.append("eco");
                break;
            }
            case MANA: {    // 管理知识技能
                buff.append("mana");
                break;
            }
            case POL: {    // 政治思想教育
                buff.append("pol");
                break;
            }
            case OFF_DOC: {
                buff.append("off_doc");
                break;
            }
            // Any other Subject constant falls back to the law prefix, so an unlisted subject
            // resolves to the law tables.
            default: {
                buff.append("law");
                break;
            }
        }
        switch (lib) {
            case ORIGINAL: {
                buff.append("Ori");
                break;
            }
            case FAVOR: {
                buff.append("Favor");
                break;
            }
            case ERROR: {
                buff.append("Err");
                break;
            }
            case PASS: { // 已闯关题组
                buff.append("Pass");
                break;
            }
            // Any unlisted library falls back to the same "Ori" part as ORIGINAL.
            default: {
                buff.append("Ori");
                break;
            }
        }
        buff.append("Questions");
        return buff.toString();
    }

    /**
     * 获取章节表名
     * @param sub      科目
     */
    public static final String getCatalogueTableName(DataHelper.Subject sub) {
        StringBuffer buff = new StringBuffer();
        // Uses the same prefixes and the same law fallback as getQuestionLibTableName.
        switch (sub) {
            case LAW: {  // 法律基础
                buff.append("law");
                break;
            }
            case ECO: {  // 经济基础
                buff.append("eco");
                break;
            }
            case MANA: {
                buff.append("mana");
                break;
            }
            case POL: {
                buff.append("pol");
                break;
            }
            case OFF_DOC: {
                buff.append("off_doc");
                break;
            }
            default: {
                buff.append("law");
                break;
            }
        }
        // For example, ECO gives "ecoCatalogue".
        buff.append("Catalogue");
        return buff.toString();
    }

    /**
     * 设置表名
     */
    public static final String getSettingTableName() {
        return "setting";
    }

    /**
     * 统计情况表名
     */
    public static final String getStatisticsTableName() {
        return "Statistics";
    }

    /**
     * 模拟考试章节表名
     */
    public static final String getSimExamCatalogueTableName() {
        return "SimExamCatalogue";
    }
}
