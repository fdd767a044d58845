// Stand-in for the Ntalker customer-service chat SDK (not served): the chat's parameters, none of which is read.
package cn.xiaoneng.coreapi;

public class ChatParamsBody {
}
