-- Schema of tnb18.db, applied once when the database file is new. zt: 0 waits for upload, 1 uploaded or downloaded, 3 and 8 kept by the code.
CREATE TABLE pwd (pwd TEXT);
CREATE TABLE 服务器配置 (平板使用人 TEXT, PAD名称 TEXT, 机器码 TEXT, gid TEXT, PC TEXT);
CREATE TABLE 系统设置表 (监测点代码 TEXT, 监测点名称县区 TEXT, ORGID TEXT);
CREATE TABLE 调查对象表 (个人编码 TEXT, 个人编码gid TEXT, 姓名 TEXT, 性别 TEXT, 监测点代码 TEXT, 监测点名称 TEXT, 乡镇代码 TEXT, 乡镇名称 TEXT, 村居代码 TEXT, 村居名称 TEXT, 评审状态 TEXT, 数据类型 TEXT, 知情同意书完成PAD TEXT, 签到表完成PAD TEXT, 个人问卷完成PAD TEXT, 体格检查完成PAD TEXT, gid TEXT, PC TEXT, zt INTEGER DEFAULT 0);
CREATE VIEW 村居信息表 AS SELECT DISTINCT 监测点代码, 监测点名称, 乡镇代码, 乡镇名称, 村居代码, 村居名称 FROM 调查对象表 WHERE ifnull(村居代码,'')<>'';
CREATE TABLE 首页 (个人编码 TEXT, 个人编码gid TEXT, 当前进度 TEXT, 调查开始时间 TEXT, 调查结束时间 TEXT, 数据类型 TEXT, 监测点代码 TEXT, appversion TEXT, gid TEXT, PC TEXT, zt INTEGER DEFAULT 0);
CREATE TABLE 第一部分 (个人编码 TEXT, 个人编码gid TEXT, 调查开始时间 TEXT, 调查结束时间 TEXT, 数据类型 TEXT, 监测点代码 TEXT, appversion TEXT, gid TEXT, PC TEXT, zt INTEGER DEFAULT 0);
CREATE TABLE 第二部分 (个人编码 TEXT, 个人编码gid TEXT, 调查开始时间 TEXT, 调查结束时间 TEXT, 数据类型 TEXT, 监测点代码 TEXT, appversion TEXT, gid TEXT, PC TEXT, zt INTEGER DEFAULT 0);
CREATE TABLE 第三部分 (个人编码 TEXT, 个人编码gid TEXT, 调查开始时间 TEXT, 调查结束时间 TEXT, 数据类型 TEXT, 监测点代码 TEXT, appversion TEXT, gid TEXT, PC TEXT, zt INTEGER DEFAULT 0);
CREATE TABLE 第四部分 (个人编码 TEXT, 个人编码gid TEXT, 调查开始时间 TEXT, 调查结束时间 TEXT, 数据类型 TEXT, 监测点代码 TEXT, appversion TEXT, gid TEXT, PC TEXT, zt INTEGER DEFAULT 0);
CREATE TABLE 第五部分 (个人编码 TEXT, 个人编码gid TEXT, 调查开始时间 TEXT, 调查结束时间 TEXT, 数据类型 TEXT, 监测点代码 TEXT, appversion TEXT, gid TEXT, PC TEXT, zt INTEGER DEFAULT 0);
CREATE TABLE 第六部分 (个人编码 TEXT, 个人编码gid TEXT, 调查开始时间 TEXT, 调查结束时间 TEXT, 数据类型 TEXT, 监测点代码 TEXT, appversion TEXT, gid TEXT, PC TEXT, zt INTEGER DEFAULT 0);
CREATE TABLE 第七部分 (个人编码 TEXT, 个人编码gid TEXT, 调查开始时间 TEXT, 调查结束时间 TEXT, 数据类型 TEXT, 监测点代码 TEXT, appversion TEXT, gid TEXT, PC TEXT, zt INTEGER DEFAULT 0);
CREATE TABLE 体格检查 (个人编码 TEXT, 个人编码gid TEXT, 调查开始时间 TEXT, 调查结束时间 TEXT, 数据类型 TEXT, 监测点代码 TEXT, appversion TEXT, gid TEXT, PC TEXT, zt INTEGER DEFAULT 0);
CREATE TABLE 签到表 (个人编码 TEXT, 个人编码gid TEXT, 认证姓名 TEXT, 认证身份证号 TEXT, 采血编码 TEXT, 调查开始时间 TEXT, 调查结束时间 TEXT, 数据类型 TEXT, 监测点代码 TEXT, appversion TEXT, gid TEXT, PC TEXT, zt INTEGER DEFAULT 0);
CREATE TABLE 知情同意书 (个人编码 TEXT, 个人编码gid TEXT, 第一张 TEXT, 第二张 TEXT, 签名 TEXT, 调查开始时间 TEXT, 调查结束时间 TEXT, 数据类型 TEXT, 监测点代码 TEXT, appversion TEXT, gid TEXT, PC TEXT, zt INTEGER DEFAULT 0);
CREATE TABLE 膳食文件表 (个人编码 TEXT, 个人编码gid TEXT, 文件名称 TEXT, 调查开始时间 TEXT, 调查结束时间 TEXT, 数据类型 TEXT, 监测点代码 TEXT, appversion TEXT, gid TEXT, PC TEXT, zt INTEGER DEFAULT 0);
CREATE TABLE PAD录音文件表 (PC TEXT, gid TEXT, 所属调查对象代码 TEXT, 问卷类型 TEXT, 问卷子项 TEXT, 文件名称 TEXT, 开始时间 TEXT, 结束时间 TEXT, 文件长度 TEXT, zt INTEGER DEFAULT 0);
CREATE TABLE PAD录音文件表_时间 (开始时间 TEXT, 结束时间 TEXT);
CREATE TABLE 评审记录详情表 (个人编码 TEXT, 变量名称 TEXT, 问题类型 TEXT, 答案更正建议 TEXT, 备注 TEXT, zt INTEGER DEFAULT 0);
CREATE TABLE t01_pageconfig (gsn TEXT, filename TEXT, v TEXT, v2 TEXT, html TEXT);
CREATE TABLE 上传记录 (path TEXT, zt INTEGER DEFAULT 0);
CREATE TABLE 删除记录 (模块 TEXT, 编码 TEXT, 时间 TEXT, PC TEXT);
CREATE VIEW V_调查对象表 AS SELECT d.个人编码, d.个人编码gid, d.姓名, d.性别, d.监测点代码, d.监测点名称, d.乡镇代码, d.乡镇名称, d.村居代码, d.村居名称, d.评审状态,
 CASE WHEN zq.n IS NULL THEN '无' WHEN zq.done>0 THEN '已完成' ELSE '未完成' END AS 知情同意书完成, ifnull(zq.up,0) AS 知情同意书上传, d.知情同意书完成PAD, zq.第一张, zq.第二张,
 CASE WHEN qd.n IS NULL THEN '无' WHEN qd.done>0 THEN '已完成' ELSE '未完成' END AS 签到表完成, ifnull(qd.up,0) AS 签到表上传, d.签到表完成PAD, qd.认证姓名, qd.认证身份证号, qd.采血编码,
 CASE WHEN sy.n IS NULL THEN '无' WHEN sy.当前进度='第七部分' THEN '已完成' ELSE ifnull(nullif(sy.当前进度,''),'首页') END AS 个人问卷完成, ifnull(gr.up,0) AS 个人问卷上传, d.个人问卷完成PAD,
 CASE WHEN tg.n IS NULL THEN '无' WHEN tg.done>0 THEN '已完成' ELSE '未完成' END AS 体格检查完成, ifnull(tg.up,0) AS 体格检查上传, d.体格检查完成PAD
 FROM 调查对象表 d
 LEFT JOIN (SELECT 个人编码, count(*) AS n, sum(ifnull(调查结束时间,'')<>'') AS done, sum(zt=0) AS up, max(第一张) AS 第一张, max(第二张) AS 第二张 FROM 知情同意书 GROUP BY 个人编码) zq ON zq.个人编码=d.个人编码
 LEFT JOIN (SELECT 个人编码, count(*) AS n, sum(ifnull(调查结束时间,'')<>'') AS done, sum(zt=0) AS up, max(认证姓名) AS 认证姓名, max(认证身份证号) AS 认证身份证号, max(采血编码) AS 采血编码 FROM 签到表 GROUP BY 个人编码) qd ON qd.个人编码=d.个人编码
 LEFT JOIN (SELECT 个人编码, count(*) AS n, max(当前进度) AS 当前进度 FROM 首页 GROUP BY 个人编码) sy ON sy.个人编码=d.个人编码
 LEFT JOIN (SELECT 个人编码, sum(zt=0) AS up FROM (SELECT 个人编码, zt FROM 首页 UNION ALL SELECT 个人编码, zt FROM 第一部分 UNION ALL SELECT 个人编码, zt FROM 第二部分 UNION ALL SELECT 个人编码, zt FROM 第三部分 UNION ALL SELECT 个人编码, zt FROM 第四部分 UNION ALL SELECT 个人编码, zt FROM 第五部分 UNION ALL SELECT 个人编码, zt FROM 第六部分 UNION ALL SELECT 个人编码, zt FROM 第七部分) GROUP BY 个人编码) gr ON gr.个人编码=d.个人编码
 LEFT JOIN (SELECT 个人编码, count(*) AS n, sum(ifnull(调查结束时间,'')<>'') AS done, sum(zt=0) AS up FROM 体格检查 GROUP BY 个人编码) tg ON tg.个人编码=d.个人编码;
CREATE VIEW V_乡镇村居 AS SELECT DISTINCT 村居名称 AS 名称 FROM 调查对象表 WHERE ifnull(村居名称,'')<>'';
CREATE VIEW v_调查对象统计 AS SELECT 乡镇名称, 村居名称, sum(知情同意书完成='已完成') AS 知情同意书, sum(签到表完成='已完成') AS 签到表, sum(个人问卷完成='已完成') AS 个人问卷, sum(体格检查完成='已完成') AS 体格检查 FROM V_调查对象表 GROUP BY 乡镇名称, 村居名称;
