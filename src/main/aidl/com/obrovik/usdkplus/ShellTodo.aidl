package com.obrovik.usdkplus;

interface ShellTodo {
    void toDo(String result);
}
