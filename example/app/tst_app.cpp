#include <QtTest>

class TestApp : public QObject
{
    Q_OBJECT

private slots:
    void version()
    {
        QCOMPARE(QString("1.%1").arg(2), QString("1.2"));
    }

    void sum()
    {
        QVERIFY(1 + 1 == 2);
    }
};

QTEST_APPLESS_MAIN(TestApp)

#include "tst_app.moc"
