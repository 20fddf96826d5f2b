// Stand-in for the TodayStepCounter library (com.today.step.lib), which is not served: the binder interface of its
// step service, as the app reaches it by reflection (Stub.asInterface, getCurrentTimeSportStep).
package com.today.step.lib;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ISportStepInterface extends IInterface {

    /** Steps walked today. */
    int getCurrentTimeSportStep() throws RemoteException;

    abstract class Stub extends Binder implements ISportStepInterface {
        private static final String DESCRIPTOR = "com.today.step.lib.ISportStepInterface";
        private static final int TRANSACTION_GET_CURRENT_TIME_SPORT_STEP = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ISportStepInterface asInterface(final IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ISportStepInterface) {
                return (ISportStepInterface) local;
            }
            return new ISportStepInterface() {
                @Override
                public int getCurrentTimeSportStep() throws RemoteException {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken(DESCRIPTOR);
                        binder.transact(TRANSACTION_GET_CURRENT_TIME_SPORT_STEP, data, reply, 0);
                        reply.readException();
                        return reply.readInt();
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                }

                @Override
                public IBinder asBinder() {
                    return binder;
                }
            };
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_GET_CURRENT_TIME_SPORT_STEP) {
                data.enforceInterface(DESCRIPTOR);
                int steps = getCurrentTimeSportStep();
                reply.writeNoException();
                reply.writeInt(steps);
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }
    }
}
