// Stand-in for the platform's install observer, which SDK 35 no longer has: the installer calls it
// once with the package name and the install result code.
package android.content.pm;

oneway interface IPackageInstallObserver {
    void packageInstalled(in String packageName, int returnCode);
}
