/*
 * Runs a bound Android service that receives same-screen tasks from RemoteController, fills gaps
 * in their level hierarchy, queues them, and replays them one at a time as local broadcasts.
 * Incoming tasks enter through ScreenBinder.postTask, which under the ScreenTask class lock runs
 * checkTaskLose. That decides whether synthetic parent tasks from getAddTask must be inserted
 * through addLoseTask before addTask and checkAddTask place the task itself. A fixed-rate timer
 * started in onBind makes the handler pop and broadcast the queue head. Outgoing tasks skip the
 * queue and go to the server. onBind must run first, since it registers the callback and creates
 * the binder.
 */
package com.elviro.annetconsultation.samescreen;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.bean.ScreenTask;
import com.elviro.annetconsultation.http.RequestTask;
import com.elviro.annetconsultation.util.Logger;

import java.util.LinkedList;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 同屏服务后台
 */
public class SameScreenService extends Service implements RemoteController.RemoteControllerCallback {

    private static final String TAG = "SameScreenService";
    /**
     * Handler message codes: 100 pops and broadcasts the queue head, and 150 sends a locally
     * produced task to the server.
     */
    private static final int EXCUS_SAMESCREENTASK = 100;
    private static final int SEND_SAMESCREENTASK = 150;
    public LocalBroadcastManager lbm;
    /**
     * Most recently broadcast or sent task. getLastTask falls back to it once the queue drains, so
     * gap detection still has a reference point.
     */
    private ScreenTask screenTaskLast;
    /**
     * Pending tasks in replay order. Levels rise from head to tail, and only level-6 tasks may
     * repeat together at the tail.
     */
    private LinkedList<ScreenTask> screenTasks = new LinkedList();

    /**
     * Equals the level of the tail task whenever the queue is non-empty, and checkAddTask compares
     * each new task against it. cleanData resets it to 1.
     */
    private int taskMinLevel = 1;
    private ScreenBinder mScreenBinder = null;
    /**
     * True from creation, and again after response is switched on, until the next incoming task.
     * If that task is deeper than level 4, its params[5] is set to "1".
     */
    private boolean bFirstTask = true;
    private ScheduledExecutorService ses;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case EXCUS_SAMESCREENTASK:
                    execScreenHandlerTask();
                    break;
                case SEND_SAMESCREENTASK:
                    sendScreenHandlerTask((ScreenTask) msg.obj);
                    break;
            }
        }
    };

    /**
     * Runs on the scheduler thread but only posts a message, so the queue itself is touched on the
     * handler's thread.
     */
    TimerTask handlerTimerTask = new TimerTask() {

        @Override
        public void run() {
            mHandler.sendEmptyMessage(EXCUS_SAMESCREENTASK);
        }
    };

    /**
     * 加载丢失的task，逐级补全缺失的上级任务
     */
    private void addLoseTask(boolean isTaskLast, ScreenTask task, boolean isList0) {

        // Queues missing parent tasks before the task itself, and iLevel records the deepest
        // filler added. Example: last task level 2, new task level 5, and the father check passes.
        // Then iStep = 5-2-1 = 2 and i starts at 3, so levels 3 and 4 are added, iLevel becomes 4,
        // and params[5] of the task is set to "1".
        int iLevel = 0;
        int iTaskLevel = task.getTaskLevel();
        ScreenTask lastTask;
        // Taken when no earlier task exists. Fillers for levels 2 to 4 are added up to below the
        // task's own level, and level 5 is added only for action 107 at level 6 or deeper.
        if ((isList0)) {
            if (iTaskLevel >2) {
                addTask(getAddTask(2, task));
                iLevel = 2;
                if (iTaskLevel > 3) {
                    addTask(getAddTask(3, task));
                    iLevel = 3;
                    if (iTaskLevel > 4) {
                        addTask(getAddTask(4, task));
                        iLevel = 4;
                        if (iTaskLevel > 5 && task.getMnAction() == 107) {
                            addTask(getAddTask(5, task));
                            iLevel = 5;
                        }
                    }
                }
            }
        } else {
            lastTask = getLastTask();
            if (task.isFatherTask(lastTask)) {
                // Since i runs from level minus iStep up to level minus 1, the inner guard i <
                // level holds on every pass.
                int iStep = task.getTaskLevel() - lastTask.getTaskLevel() - 1;
                int i = task.getTaskLevel() - iStep;
                for (int iCount = 0; iCount < iStep; iCount++) {
                    if (i < task.getTaskLevel()) {
                        addTask(getAddTask(i, task));
                        iLevel = i;
                    }
                    i++;
                }

            } else {
                //若当前任务不在正常队列内，只补全与上一个任务不同的上级任务，某级补全后其下各级都补全
                boolean bAdded = false;
                if (iTaskLevel > 2) {
                    ScreenTask subTask2 = getAddTask(2, task);
                    // Each filler built from the task is compared by ScreenTask.equals with the
                    // same-level filler built from lastTask, so the params comparison rules decide
                    // what counts as a different parent.
                    if (!subTask2.equals(getAddTask(2, lastTask))) {
                        addTask(subTask2);
                        bAdded = true;
                        iLevel = 2;
                    }
                    if (iTaskLevel > 3) {
                        ScreenTask subTask3 = getAddTask(3, task);
                        ScreenTask lastSubTask3 = getAddTask(3, lastTask);
                        if (bAdded || !subTask3.equals(lastSubTask3)) {
                            addTask(subTask3);
                            bAdded = true;
                            iLevel = 3;
                        }
                        if (iTaskLevel > 4) {
                            ScreenTask subTask4 = getAddTask(4, task);
                            ScreenTask lastSubTask4 = getAddTask(4, lastTask);
                            if (bAdded || !subTask4.equals(lastSubTask4)) {
                                addTask(subTask4);
                                bAdded = true;
                                iLevel = 4;
                            }
                            if (iTaskLevel > 5 && task.getMnAction() == 107) {
                                ScreenTask subTask5 = getAddTask(5, task);
                                ScreenTask lastSubTask5 = getAddTask(5, lastTask);
                                if (bAdded || !subTask5.equals(lastSubTask5)) {
                                    addTask(subTask5);
                                    iLevel = 5;
                                }
                            }
                        }
                    }
                }
            }
        }
        //补全到4级或5级时，标记参数第5位
        if ((4 == iLevel || 5 == iLevel) && (6 == task.getTaskLevel() || 5 == task.getTaskLevel())) {
            String[] sTaskParams = task.getParams();
            // Needs at least six params in the task.
            sTaskParams[5] = "1";
            task.setParams(sTaskParams);
        }
        addTask(task);
    }

    /**
     * 加入任务
     */
    private void addTask(ScreenTask pTask) {
        // A level-1 task, or any task arriving at an empty queue, restarts the queue and sets
        // taskMinLevel; otherwise checkAddTask places it.
        int iLevel = pTask.getTaskLevel();
        if (1 != iLevel) {
            if (screenTasks.size() > 0) {
                checkAddTask(pTask);
            } else {
                screenTasks.clear();
                screenTasks.add(pTask);
                taskMinLevel = iLevel;
            }
        } else //下一次从1级任务开始
        {
            screenTasks.clear();
            screenTasks.add(pTask);
            taskMinLevel = iLevel;
        }

    }

    /**
     * 检查任务是否可以加入
     * 1.加入队列的任务必须同级最后一个有效
     * 2.操作了较高级后，其所有较低级应无效
     */
    private void checkAddTask(ScreenTask pTask) {
        // Example: the queue holds levels [1,2,3], taskMinLevel is 3, and a new level-2 task
        // arrives. The level-3 tail is dropped and taskMinLevel becomes 2. The recursive call then
        // sees equal levels and replaces the level-2 tail, leaving [1,2']. A task at a level
        // already reached therefore cancels everything deeper.
        int iLevel = pTask.getTaskLevel();
        if (taskMinLevel < iLevel) //小级任务直接加入队列
        {
            screenTasks.add(pTask);
            taskMinLevel = iLevel;
        } else if (taskMinLevel == iLevel) //同级任务，最后一个任务应该替换
        {
            // Level 6 is the one level where same-level tasks accumulate instead of replacing each
            // other; for example, [..,5,6] plus another 6 gives [..,5,6,6].
            if (6 != taskMinLevel) {
                screenTasks.removeLast();
            }
            screenTasks.add(pTask);
            taskMinLevel = iLevel;
        } else {
            // Each recursive call removes one element, so recursion depth is bounded by the queue
            // length.
            screenTasks.removeLast(); //无效任务应该抛弃
            if (screenTasks.size() > 0) {
                taskMinLevel = screenTasks.getLast().getTaskLevel();
                checkAddTask(pTask);
            } else {
                // The queue emptied during trimming, so the added task sets taskMinLevel.
                screenTasks.add(pTask);
                taskMinLevel = iLevel;
            }
        }

    }

    /**
     * 判断当前任务是否可作为整体任务选项，为无丢失任务
     */
    private void checkTaskLose(ScreenTask pTask) {
        // Level-1 tasks fall through without being queued. For other levels, the last queued or
        // executed task decides whether the new one extends the chain directly, needs fillers, or
        // starts a new chain.
        ScreenTask lastTask;
        Logger.logText("补全任务：" + pTask.toString());
        if (1 != pTask.getTaskLevel()) {
            lastTask = getLastTask();

            if (pTask.isFatherTask(lastTask)) {
                //这里确定可能存在丢失数据，也有可能没有
                Logger.logText("是父任务");
                // A step of 1 means a direct child of the last task; a larger step means
                // intermediate levels were never received.
                int iStep = pTask.getTaskLevel() - lastTask.getTaskLevel();
                if (iStep > 1) //丢失任务
                {
                    addLoseTask(false, pTask, false);
                } else //当不存在丢失任务，直接添加
                {
                    addTask(pTask);
                }
            } else //若当前任务不在正常队列内，直接跳入，判断是否分级加入
            {
                // No reference task exists (empty queue and nothing executed since onBind), so
                // fillers are built from level 2 down.
                if (lastTask == null) {
                    addLoseTask(false, pTask, true);
                } else if (lastTask.getTaskLevel() == pTask.getTaskLevel())//同级时比较上一级是否相同
                {
                    // For sibling tasks, the fillers one level up are built from each and
                    // compared; a match lets addTask replace the sibling directly.
                    ScreenTask lastBro = getAddTask(lastTask.getTaskLevel() - 1, lastTask);
                    ScreenTask taskBro = getAddTask(pTask.getTaskLevel() - 1, pTask);
                    if (lastBro.equals(taskBro)) {
                        addTask(pTask);
                    } else {
                        addLoseTask(false, pTask, false);
                    }
                } else {
                    addLoseTask(false, pTask, false);
                }
            }
        }
    }

    /**
     * Drops pending tasks but keeps screenTaskLast, so the next incoming task is still compared
     * with the last one executed.
     */
    private void cleanData() {
        screenTasks.clear();
        taskMinLevel = 1;
    }

    /**
     * Pops the head under the same class lock that postTask uses. A broadcast with no receiver
     * loses that task, and the next task is scheduled immediately instead of waiting for the
     * timer.
     */
    private void execScreenHandlerTask() {
        ScreenTask task = null;
        synchronized (ScreenTask.class) {
            if (screenTasks.size() > 0) {
                task = screenTasks.getFirst();
                screenTasks.removeFirst();
                if (!execScreenTask(task)) {
                    Logger.logText("任务执行失败了，重新执行");
                    if (screenTasks.size() > 0)
                        mHandler.sendEmptyMessage(EXCUS_SAMESCREENTASK);
                }
            }
        }
    }

    /**
     * 执行同屏任务
     */
    private boolean execScreenTask(ScreenTask pTask) {
        // Records the task as last before broadcasting. LocalBroadcastManager.sendBroadcast
        // returns true only when some receiver matches the action, which is the same string as
        // RemoteController.ACTION_SAMESCREENCONTROL_MEDICAL_MAIN_ACTIVITY.
        Logger.logText("执行同屏任务：" + pTask.toString());
        screenTaskLast = pTask;
        boolean bSuccess = false;
        Intent intent = new Intent("SAMESCREEN.SAMESCREENCONTROL.TASKFROMSERVICE");
        intent.putExtra("ScreenTaskState", true);
        intent.putExtra("TASK", pTask);
        if (lbm.sendBroadcast(intent)) {
            bSuccess = true;
        }

        return bSuccess;
    }

    /**
     * Builds a filler parent at iLevel from the patient serial plus a prefix of the source params.
     * The prefix is used only when the source is deeper than iLevel; otherwise the filler carries
     * just the serial. Levels 2 to 5 get actions 0, 104, 0 and 7, each with taskId 0. Level 1
     * yields a blank task from the no-arg constructor. A level-5 filler from a deeper source needs
     * 19 source params.
     */
    private ScreenTask getAddTask(int iLevel, ScreenTask task) {
        ScreenTask pTask = new ScreenTask();
        String[] sTaskParams;
        String sPatientSno = task.getPatientSno();
        sTaskParams = new String[]{sPatientSno};

        String[] sParams = task.getParams();
        int iTaskNum = task.getTaskActivityID();
        int taskLevel = task.getTaskLevel();
        switch (iLevel) {
            case 1:
                Logger.logText("补全1级任务");
                break;
            case 2:
                pTask = new ScreenTask(0, 2, sTaskParams, iTaskNum, 0);
                Logger.logText("补全2级任务");
                break;
            case 3:

                if (taskLevel > 3) {
                    sTaskParams = new String[]{sPatientSno, sParams[1]};
                }
                pTask = new ScreenTask(0, 3, sTaskParams, iTaskNum, 104);
                Logger.logText("补全3级任务");
                break;
            case 4:
                if (taskLevel > 4) {
                    sTaskParams = new String[]{sPatientSno, sParams[1], sParams[2], sParams[3]};
                }
                pTask = new ScreenTask(0, 4, sTaskParams, iTaskNum, 0);
                Logger.logText("补全4级任务");
                break;
            case 5:
                if (taskLevel > 5) {
                    sTaskParams = new String[]{
                            sPatientSno, sParams[1], sParams[2], sParams[3], sParams[4], sParams[5],
                            sParams[6], sParams[7], sParams[8], sParams[9], sParams[10], sParams[11],
                            sParams[12], sParams[13], sParams[14], sParams[15], sParams[16], sParams[17],
                            sParams[18]
                    };
                }
                pTask = new ScreenTask(0, 5, sTaskParams, iTaskNum, 7);
                Logger.logText("补全5级任务");
                break;
        }
        //补全的5级任务来自更深的任务时，标记参数第5位
        if ((5 == pTask.getTaskLevel()) && taskLevel > 5) {
            String[] sTaskParams2 = pTask.getParams();
            sTaskParams2[5] = "1";
            pTask.setParams(sTaskParams2);
        }
        pTask.setSleepTime(1000);
        pTask.setLoseAdd(true);

        return pTask;
    }

    /**
     * 上一个任务
     */
    private ScreenTask getLastTask() {
        // Prefers the queue tail. When the queue is empty, it falls back to screenTaskLast, which
        // is null right after onBind.
        ScreenTask lastTask;
        if (screenTasks.size() > 0) {
            lastTask = screenTasks.getLast();
        } else {
            lastTask = screenTaskLast;
        }
        return lastTask;
    }

    /**
     * Makes the native send through RequestTask. doInBackground maps the boolean result to "0" or
     * "1", and onPostExecute only logs it, so a failed send is not retried.
     */
    @SuppressLint("StaticFieldLeak")
    private void sendScreenHandlerTask(ScreenTask screenTask) {
        new RequestTask<ScreenTask>() {

            @Override
            protected void onPostExecute(String result) {

                if (result.equals("0")) {
                    Logger.logText("任务发送成功");
                } else {
                    Logger.logText("任务发送失败");
                }
            }

            @Override
            protected String doInBackground(ScreenTask... tasks) {
                if (tasks == null)
                    return "0";

                ScreenTask task = tasks[0];

                boolean bSuccess = SameScreenServer.getInstance().SendSameScreenInfo(task.getTaskLevel(), task.getTaskActivityID(),
                        task.getMnAction(), task.getParams());
                Logger.logText("上传的参数：" + task.toString());
                if (bSuccess) {// 发送同屏信息
                    return "0";
                } else {
                    return "1";
                }
            }
        }.executeProxy(new ScreenTask[]{screenTask});
    }

    /**
     * 开启定时执行任务
     */
    private void startExecTask() {
        ses = Executors.newScheduledThreadPool(1);
        // First run after 1 s, then every 800 ms. The executor is shut down in onDestroy.
        ses.scheduleAtFixedRate(handlerTimerTask, 1000, 800, TimeUnit.MILLISECONDS);
    }

    /**
     * Binding starts a session: last-task memory is cleared, this service becomes the
     * RemoteController callback, and timed replay begins.
     */
    @Override
    public IBinder onBind(Intent intent) {
        Logger.logText("启动同屏服务----->onBind RemoteController.setAdapterCallback(this);");
        mScreenBinder = new ScreenBinder();
        screenTaskLast = null;
        RemoteController.setAdapterCallback(SameScreenService.this);
        startExecTask();
        return mScreenBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        lbm = LocalBroadcastManager.getInstance(CCPApplication.getInstance());
        Logger.logText("启动同屏服务----->onCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.logText("服务停止了onDestroy RemoteController.setAdapterCallback(null);");
        RemoteController.setAdapterCallback(null);
        if (ses != null)
            ses.shutdownNow();
        mHandler.removeMessages(EXCUS_SAMESCREENTASK);
        mScreenBinder = null;
    }


    @Override
    public void onReceivedRemoteController(ScreenTask task) {
        if (mScreenBinder != null)
            mScreenBinder.postTask(task, false);
        else
            Logger.logText("mScreenBinder is null");
    }

    @Override
    public void onReceivedSameScreenState(boolean state) {
        Logger.logText("同屏状态的改变" + state);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart may pass a null intent; the default then applies.
        boolean bTaskFinish = intent == null || intent.getBooleanExtra("LastTaskFinish", true);
        Logger.logText("执行任务:" + screenTasks.size() + ":LastTaskFinish=" + bTaskFinish);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    /**
     * 服务的Binder类
     */
    public class ScreenBinder extends Binder {

        /**
         * false marks a task received from the remote side, which is marked if it is first and
         * deep and then queued through checkTaskLose. true marks a task produced here, which
         * becomes screenTaskLast and is handed to the handler for sending, outside the queue.
         */
        public void postTask(ScreenTask task, Boolean isExecTask) {
            Logger.logText("postTask()");
            if (task != null) {
                Logger.logText("新任务来了,剩余任务：" + SameScreenService.this.screenTasks.size());
                if (!isExecTask) {
                    // Shared class lock around queue mutation; the handler thread takes the same
                    // lock when it reads and removes.
                    synchronized (ScreenTask.class) {
                        // Needs at least six params for a task deeper than level 4.
                        if (SameScreenService.this.bFirstTask && task.getTaskLevel() > 4) {
                            String[] sTaskParams2 = task.getParams();
                            sTaskParams2[5] = "1";
                            task.setParams(sTaskParams2);
                        }
                        SameScreenService.this.bFirstTask = false;
                        SameScreenService.this.checkTaskLose(task);
                    }
                } else {
                    // Recording the sent task as last means the next incoming task is checked for
                    // gaps against it.
                    screenTaskLast = task;
                    mHandler.sendMessage(mHandler.obtainMessage(SEND_SAMESCREENTASK, task));
                }
            }
        }

        /**
         * Clears the queue before the native call, whatever that call returns; switching on also
         * re-arms the first-task mark.
         */
        public boolean setResponseState(boolean responseState) {
            cleanData();//清除队列中残留的任务
            if (responseState)
                bFirstTask = true;
            return SameScreenServer.getInstance().setResponseState(responseState);
        }
    }
}
