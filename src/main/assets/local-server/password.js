/*
 * Injected by the app into every registration / login page after it has loaded
 * (AuthActivity: view.loadUrl("javascript:" + this file)).
 * When a form holding a password field is submitted, the typed password is handed to the app
 * through AndroidInterface.onPasswordHashReceieved so that offline login can check it later.
 */
(function () {
    if (window.__selsafenPasswordHook) {
        return;
    }
    window.__selsafenPasswordHook = true;

    function report(root) {
        var field = (root && root.querySelector) ? root.querySelector('input[type="password"]') : null;
        if (!field) {
            field = document.querySelector('input[type="password"]');
        }
        if (field && field.value && window.AndroidInterface
                && typeof window.AndroidInterface.onPasswordHashReceieved === 'function') {
            window.AndroidInterface.onPasswordHashReceieved(field.value);
        }
    }

    // forms submitted normally
    document.addEventListener('submit', function (event) {
        report(event.target);
    }, true);

    // forms submitted by script from a button click
    document.addEventListener('click', function (event) {
        var el = event.target;
        while (el && el !== document) {
            var tag = (el.tagName || '').toLowerCase();
            var type = (el.getAttribute && el.getAttribute('type') || '').toLowerCase();
            if ((tag === 'button' && type !== 'button') || (tag === 'input' && type === 'submit')) {
                report(el.form || document);
                return;
            }
            el = el.parentNode;
        }
    }, true);

    // Enter pressed in the password field
    document.addEventListener('keydown', function (event) {
        var t = event.target;
        if ((event.key === 'Enter' || event.keyCode === 13) && t && t.type === 'password') {
            report(t.form || document);
        }
    }, true);
})();
