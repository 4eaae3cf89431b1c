-- 账号表：jiqiren=9998 为机器人，start=1 为机器人在房间里
CREATE TABLE IF NOT EXISTS `account` (
    `id` INT NOT NULL PRIMARY KEY,
    `jiqiren` INT NOT NULL DEFAULT 0,
    `start` INT NOT NULL DEFAULT 0
);
