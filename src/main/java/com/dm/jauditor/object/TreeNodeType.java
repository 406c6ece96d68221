package com.dm.jauditor.object;

/**
 * 树结点类型列表
 */
public interface TreeNodeType {

    /**
     * Each value must be unique.
     */
    int NONE = -1;                      // no type

    int CONSOLE_ROOT = 0;               // "数据库" 结点
    int SERVER_GROUP = 1;               // 服务器结点
    int SERVER_URL = 2;                 // URL结点

    /**
     * Values are not grouped in order; a new type must take a number not used anywhere in this
     * list.
     */
    int AUDITS = 105;                   // 审计结点
    int AUDIT = 106;                    // 审计操作结点


    int SEQUENCES = 108;                // 序列结点
    int SEQUENCE = 109;                 // 序列操作结点

    int SECURITY = 51;                  // "安全性" 结点
    int DICTIONARIES = 52;               // "基础参数" 结点
    int DATABASES = 53;                 // "表空间" 结点
    int DATABASE = 54;                  // 表空间操作结点
    int SCHEMAS = 55;                   // "方案" 结点
    int SCHEMA = 56;                    // 方案对应的操作结点
    int DATA_FILE = 58;                  // 数据文件结点

    int MANAGE = 100;                   // "管理" 结点
    int AGENT = 101;                   // "管理/代理" 结点
    int ALARM = 102;                   // 报警结点
    /**
     * The list types 123 to 125 are not next to their item types 102 to 104, so one type cannot be
     * found from the other by adding 1.
     */
    int ALARMS = 124;                   // 报警结点
    int OPERATOR = 103;                 // 操作员结点
    int OPERATORS = 123;                 // 操作员结点
    int JOB = 104;                     // 作业结点
    int JOBS = 125;                   // 作业结点

    int ONLINEBAK = 115; // "在线备份" 结点
    /**
     * Here the list type ONLINEBAKS (110) is lower than the item type ONLINEBAK (115).
     */
    int ONLINEBAKS = 110; // "在线备份" 结点
    int MAINTAIN_PLAN = 111; // "备份计划" 结点
    int TABLE_COPIES = 112; // "日志拷贝" 结点
    int TABLE_COPY = 113; // "日志拷贝备份" 结点

    int PASSWORD_MANAGEMENT = 116;// "口令管理" 结点
    int PASSWORD_HISTORY = 118; // "归档口令" 结点
    int DISABLED_USERS = 119; // "禁用用户" 结点
    int DISABLED_USER = 120; // "禁用用户" 结点
    int LOGINS = 121; // "登录事件" 结点
    int LOGIN = 122; // "登录事件" 结点


    int TABLES = 3; // "表" 结点
    int TABLE_COLUMNS = 4; // "表列" 结点
    int VIEW_COLUMNS = 5; //"视图列"结点
    int PROCEDURE_COLUMNS = 6; //"存储过程列"结点
    int VIEWS = 7; // "视图" 结点
    int PROCEDURES = 8; // "存储过程" 结点
    int USERS = 15; // "用户" 结点
    int ROLES = 16; // "角色" 结点
    int USER = 37; // 用户结点
    int ROLE = 38; // 角色结点
    int SYSTEM_PRIVILEGES = 59; // "系统权限" 结点
    int SYSTEM_PRIVILEGE = 60; // "系统权限事务" 结点
    int OBJECT_PRIVILEGES = 61; // "对象权限" 结点
    int OBJECT_PRIVILEGE = 62; // "对象权限事务" 结点
    int INDICES = 17; // "索引" 结点
    int TRIGGERS = 18; // "触发器" 结点


    int TABLE = 29; // 表结点
    int COLUMN = 30; // 列名结点
    int VIEW = 31; // 视图结点
    int PROCEDURE = 32; // 存储过程结点
    int DICTIONARY = 36; //系统字典结点
    int INDEX = 39; // 索引结点
    int TRIGGER = 40;// 触发器结点

    int BACKUPS = 126; // "备份集" 结点
    int BACKUP = 127; // "备份集" 子项结点
    int DATAREGROUPS = 128; // 数据重组结点
    int DATAREGROUP = 129; // 数据重组子项结点

    int DATACONSISTENCIES = 130; // 数据一致性检测结点
    int DATACONSISTENCY = 131; // 数据一致性检测子项结点

    int UPDATESTATINFOS = 132;          // 更新统计信息结点
    int UPDATESTATINFO = 133;           // 更新统计信息子项结点

    int AUDITANALYSIS = 134;            // 审计分析规则结点
    int ANALYSISRULES = 135;          //审计分析规则子项结点
    int ANALYSISRESULT = 136;          //审计分析结果子项结点
    /**
     * Highest value in use is 137.
     */
    int ANALYSISRULE = 137;
}
